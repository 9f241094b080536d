/*
 * The Xiaoben channel settings of the app (from its meta-data).
 */
package com.garletor.bsjsdk.config;

/**
 * Values are fixed at construction; the constructor is package-private, so instances are built
 * inside this package, as SdkConfigProvider.getConfig does.
 */
public class SdkConfig {
    /**
     * Boxed so that null can mean the meta-data key was absent or, for the two integers, that its
     * value did not parse as a whole number.
     */
    private final Integer channelId;
    private final Integer inviteUid;
    /**
     * Holds Boolean.valueOf of the value's text, so it is true only for "true" in any letter case
     * and false for any other value that is present.
     */
    private final Boolean noSupportBalancePaid;
    private final Boolean noSupportFirstCardPaid;

    SdkConfig(Integer channelId, Integer inviteUid, Boolean noSupportBalancePaid, Boolean noSupportFirstCardPaid) {
        this.channelId = channelId;
        this.inviteUid = inviteUid;
        this.noSupportBalancePaid = noSupportBalancePaid;
        this.noSupportFirstCardPaid = noSupportFirstCardPaid;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public Integer getInviteUid() {
        return inviteUid;
    }

    public Boolean getNoSupportBalancePaid() {
        return noSupportBalancePaid;
    }

    public Boolean getNoSupportFirstCardPaid() {
        return noSupportFirstCardPaid;
    }
}
