/*
 * Checks that ConfigProvider hands out an AdConfigSource whose four key getters return the shipped
 * demo values, and that every channel number gets back one source.
 */
package com.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {

    @Test
    public void sourceServesTheFourShippedKeys() {
        AdConfigSource source = ConfigProvider.getInstance().getSource(1);
        assertEquals("demo-first-key", source.getFirstKey());
        assertEquals("demo-second-key", source.getSecondKey());
        assertEquals("demo-third-key", source.getThirdKey());
        assertEquals("demo-fourth-key", source.getFourthKey());
    }

    @Test
    public void everyChannelGetsTheSameSource() {
        // assertSame compares identity, so channels 0 and 7 must map to one shared object, not to
        // equal copies.
        assertSame(ConfigProvider.getInstance().getSource(0), ConfigProvider.getInstance().getSource(7));
    }
}
