/*
 * Holds one host's profile: avatar URL, nickname, signature, region and region name, platformUid
 * and joinInAt text. It also holds counts for views, following, followers, hearts and videos, plus
 * a createTime. Only the implicit no-argument constructor exists, so every value arrives through a
 * setter. Strings stay null and numbers stay 0 until set.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class HostInfoBean extends HttpResponse {
    public String getAvatarUrl() {
        return avatarUrl;
    }

    private String avatarUrl;

    private String nickname;

    public long getFollowing() {
        return following;
    }

    public long getFollowers() {
        return followers;
    }


    public long getHeartCount() {
        return heartCount;
    }

    public String getNickname() {
        return nickname;
    }


    public long getAllVideoCount() {
        return allVideoCount;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getJoinInAt() {
        return joinInAt;
    }


    public String getRegion() {
        return region;
    }

    public String getRegionName() {
        return regionName;
    }

    public long getViews() {
        return views;
    }

    /**
     * The counts are long, so they hold values past Integer.MAX_VALUE (2147483647). For example,
     * 3000000000 views fit here but would overflow an int.
     */
    private long views;
    private long following;
    private long followers;
    private long heartCount;
    private long allVideoCount;

    private String platformUid;

    /**
     * createTime is a long while joinInAt is a String, and nothing here converts or checks one
     * against the other.
     */
    private long createTime;

    private String signature;

    private String joinInAt;

    private String region;

    private String regionName;

    public void setAllVideoCount(long allVideoCount) {
        this.allVideoCount = allVideoCount;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFollowers(long followers) {
        this.followers = followers;
    }

    public void setFollowing(long following) {
        this.following = following;
    }

    public void setHeartCount(long heartCount) {
        this.heartCount = heartCount;
    }

    public void setJoinInAt(String joinInAt) {
        this.joinInAt = joinInAt;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setViews(long views) {
        this.views = views;
    }

}
