/*
 * Enumerates three user profile fields: nickname, logo and ID card.
 */
package com.garrorel.coralsdk.constant;

public enum UserInfoField {
    nickName, logo, idCard
}
