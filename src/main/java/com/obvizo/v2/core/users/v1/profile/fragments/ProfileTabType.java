package com.obvizo.v2.core.users.v1.profile.fragments;

/**
 * The tabs of the classic own profile: the account's entries and the user's information.
 */
public enum ProfileTabType {
    MY_ACCOUNT(0),
    MY_INFO(1);

    private final int mTabValue;

    ProfileTabType(int tabValue) {
        mTabValue = tabValue;
    }

    /** The value a ProfileTabFragment is made with. */
    public int getTabValue() {
        return mTabValue;
    }

    public static ProfileTabType fromTabValue(int tabValue) {
        for (ProfileTabType type : values()) {
            if (type.mTabValue == tabValue) return type;
        }
        return MY_ACCOUNT;
    }
}
