/*
 * Contract for any source that supplies four configuration key strings.
 */
package com.ads.config;

public interface AdConfigSource<T> {

    String getFirstKey();

    String getSecondKey();

    String getThirdKey();

    String getFourthKey();

}
