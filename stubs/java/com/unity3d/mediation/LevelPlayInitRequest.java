// Stand-in for the LevelPlay (Unity mediation) ad SDK's init request: the ad service can't be had
// here. Built as new LevelPlayInitRequest.Builder(appKey).withUserId(userId).build().
package com.unity3d.mediation;

public final class LevelPlayInitRequest {

    private LevelPlayInitRequest() {
    }

    public static final class Builder {

        public Builder(String appKey) {
        }

        public Builder withUserId(String userId) {
            return this;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest();
        }
    }
}
