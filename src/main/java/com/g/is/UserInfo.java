/*
 * Immutable holder of a user's oaid and smId plus a nested Profile of account fields. Every value
 * is fixed at construction and read only through getters, with no checks, so any of them may be
 * null.
 */
package com.g.is;

/**
 * The signed-in user whose ids go with every report.
 */
public class UserInfo {

    private final String oaid;
    private final String smId;
    private final Profile profile;

    public UserInfo(String oaid, String smId, Profile profile) {
        this.oaid = oaid;
        this.smId = smId;
        this.profile = profile;
    }

    public String getOaid() {
        return oaid;
    }

    public String getSmId() {
        return smId;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Every field is a String except isTravel, so age and createTime keep whatever format the
     * caller passed.
     */
    public static class Profile {
        private final String userId;
        private final String gender;
        private final String createTime;
        private final String yid;
        private final boolean isTravel;
        private final String age;

        public Profile(String userId, String gender, String createTime, String yid, boolean isTravel, String age) {
            this.userId = userId;
            this.gender = gender;
            this.createTime = createTime;
            this.yid = yid;
            this.isTravel = isTravel;
            this.age = age;
        }

        public String getUserId() {
            return userId;
        }

        public String getGender() {
            return gender;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getYid() {
            return yid;
        }

        /**
         * Named getIsTravel rather than the usual isTravel form for booleans.
         */
        public boolean getIsTravel() {
            return isTravel;
        }

        public String getAge() {
            return age;
        }
    }
}
