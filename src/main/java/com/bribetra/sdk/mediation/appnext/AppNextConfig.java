/*
 * Parses the network-level AppNext settings (mute, auto-play and creative type) from the JSON
 * given to the provider, in addition to whatever the NetworkConfig base reads. Any exception from
 * these reads is wrapped in InvalidNetworkConfigException, whether from a missing key, a wrong
 * type or an unknown creative code, so a constructed config always has a creative type.
 */
package com.bribetra.sdk.mediation.appnext;

import com.bribetra.sdk.exception.integration.InvalidNetworkConfigException;
import com.bribetra.sdk.mediation.NetworkConfig;

import org.json.JSONObject;

public final class AppNextConfig extends NetworkConfig {
    public boolean mute;
    public boolean autoPlay;
    public CreativeType creativeType;

    public AppNextConfig(JSONObject fullConfig) throws InvalidNetworkConfigException {
        super(fullConfig);

        try {
            this.mute = fullConfig.getBoolean("m");
            this.autoPlay = fullConfig.getBoolean("a");
            this.creativeType = CreativeType.fromCode(fullConfig.getString("ct"));
        } catch (Exception e) {
            throw new InvalidNetworkConfigException("AppNext", e);
        }
    }

    @Override
    protected String getNetworkName() {
        return "AppNext";
    }

    public enum CreativeType {
        MANAGED("MANAGED", "managed"),
        STATIC("STATIC", "static"),
        VIDEO("VIDEO", "video");

        /**
         * value is the lowercase form passed to the SDK's setCreativeType; code is the uppercase
         * form matched against the JSON "ct" key.
         */
        String value = null;
        private String code = null;

        CreativeType(String code, String value) {
            this.code = code;
            this.value = value;
        }

        /**
         * Matches exactly and case-sensitively. For example "VIDEO" gives VIDEO, but "video"
         * throws IllegalArgumentException, which the constructor turns into
         * InvalidNetworkConfigException.
         */
        public static CreativeType fromCode(String code) {
            for (CreativeType type : CreativeType.values()) {
                if (type.code.equals(code)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("'" + code + "' is not a valid AppNext creative type.");
        }
    }
}
