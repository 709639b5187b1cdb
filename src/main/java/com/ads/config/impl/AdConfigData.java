/*
 * Reads four string values from a bundled properties resource once, when the object is
 * constructed, and serves them through the AdConfigSource getters without further lookups.
 */
package com.ads.config.impl;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.ads.config.AdConfigSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Getters return the strings read from ad_config.properties (shipped beside this class) unchanged;
 * a key the file lacks stays null, so callers must handle null.
 */
public class AdConfigData implements AdConfigSource<TTAdConfig> {

    private String firstKey;
    private String secondKey;
    private String thirdKey;
    private String fourthKey;

    public AdConfigData() {
        Properties props = new Properties();
        // A relative resource name resolves against this class's package, and try-with-resources
        // closes the stream even if loading fails.
        try (InputStream in = AdConfigData.class.getResourceAsStream("ad_config.properties")) {
            // A missing resource gives a null stream, so nothing is loaded and all four fields end
            // up null.
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            // A read error is only printed; construction still completes, using whatever entries
            // were read before the failure, if any.
            e.printStackTrace();
        }
        // Each property name matches its getter, and the values are read only here, so later
        // changes to the resource are not seen by this object.
        firstKey = props.getProperty("firstKey");
        secondKey = props.getProperty("secondKey");
        thirdKey = props.getProperty("thirdKey");
        fourthKey = props.getProperty("fourthKey");
    }

    @Override
    public String getFirstKey() {
        return firstKey;
    }

    @Override
    public String getSecondKey() {
        return secondKey;
    }

    @Override
    public String getThirdKey() {
        return thirdKey;
    }

    @Override
    public String getFourthKey() {
        return fourthKey;
    }

}
