/*
 * Flattens Kakao SDK login and user models into fastjson objects and plain strings that the
 * JavaScript side can read, and maps prompt names coming from JavaScript into SDK Prompt values.
 * The object converters nest: convertUser calls convertAccount, which calls convertProfile and the
 * enum-to-string helpers, so one User becomes a single tree. Each object converter returns an
 * empty object for a null input instead of null. Date fields become millisecond timestamps via
 * getTime() and are left out when null. All methods are static and hold no state.
 */
package cn.alralio.kakao;

import com.alibaba.fastjson.JSONObject;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.auth.model.Prompt;
import com.kakao.sdk.user.model.AccessTokenInfo;
import com.kakao.sdk.user.model.Account;
import com.kakao.sdk.user.model.AgeRange;
import com.kakao.sdk.user.model.BirthdayType;
import com.kakao.sdk.user.model.Gender;
import com.kakao.sdk.user.model.Profile;
import com.kakao.sdk.user.model.User;

public class KakaoConverter {

    /**
     * Matches case-insensitively against four names and falls back to LOGIN for everything else,
     * including null, since equalsIgnoreCase(null) is false; for example "qr_login" gives QR_LOGIN
     * while "login", "abc" or null all give LOGIN.
     */
    public static Prompt convertToPrompt(String name) {
        if ("CREATE".equalsIgnoreCase(name)) {
            return Prompt.CREATE;
        }
        if ("CERT".equalsIgnoreCase(name)) {
            return Prompt.CERT;
        }
        if ("UNIFY_DAUM".equalsIgnoreCase(name)) {
            return Prompt.UNIFY_DAUM;
        }
        if ("QR_LOGIN".equalsIgnoreCase(name)) {
            return Prompt.QR_LOGIN;
        }
        return Prompt.LOGIN;
    }

    /**
     * Returns an empty object for a null token, so callers can always attach the result.
     * accessTokenExpiresAt and refreshTokenExpiresAt hold getTime() of the expiry Date, a long
     * count of milliseconds since the epoch, and a missing expiry leaves its key out entirely.
     */
    public static JSONObject convertOAuthToken(OAuthToken oAuthToken) {
        JSONObject jsonObject = new JSONObject();
        if (oAuthToken != null) {
            jsonObject.put("accessToken", oAuthToken.getAccessToken());
            if (oAuthToken.getAccessTokenExpiresAt() != null) {
                jsonObject.put("accessTokenExpiresAt", oAuthToken.getAccessTokenExpiresAt().getTime());
            }
            jsonObject.put("idToken", oAuthToken.getIdToken());
            jsonObject.put("refreshToken", oAuthToken.getRefreshToken());
            if (oAuthToken.getRefreshTokenExpiresAt() != null) {
                jsonObject.put("refreshTokenExpiresAt", oAuthToken.getRefreshTokenExpiresAt().getTime());
            }
            jsonObject.put("scopes", oAuthToken.getScopes());
        }
        return jsonObject;
    }

    /**
     * Copies only the app id, remaining lifetime and user id; a null input yields an empty object.
     */
    public static JSONObject convertAccessTokenInfo(AccessTokenInfo accessTokenInfo) {
        JSONObject jsonObject = new JSONObject();
        if (accessTokenInfo != null) {
            jsonObject.put("appId", accessTokenInfo.getAppId());
            jsonObject.put("expiresIn", accessTokenInfo.getExpiresIn());
            jsonObject.put("id", accessTokenInfo.getId());
        }
        return jsonObject;
    }

    /**
     * kakaoAccount is always present for a non-null user, because convertAccount turns a null
     * account into an empty object rather than null. connectedAt and synchedAt appear only when
     * set, as millisecond timestamps.
     */
    public static JSONObject convertUser(User user) {
        JSONObject jsonObject = new JSONObject();
        if (user != null) {
            if (user.getConnectedAt() != null) {
                jsonObject.put("connectedAt", user.getConnectedAt().getTime());
            }
            jsonObject.put("groupUserToken", user.getGroupUserToken());
            jsonObject.put("hasSignedUp", user.getHasSignedUp());
            jsonObject.put("id", user.getId());
            jsonObject.put("kakaoAccount", convertAccount(user.getKakaoAccount()));
            jsonObject.put("properties", user.getProperties());
            if (user.getSynchedAt() != null) {
                jsonObject.put("synchedAt", user.getSynchedAt().getTime());
            }
        }
        return jsonObject;
    }

    /**
     * Each value is paired with its matching NeedsAgreement flag under the same base key. Enum
     * fields go through the string helpers below, so ageRange, birthdayType, gender and
     * legalGender are always strings, with UNKNOWN for null. profile is a nested object, empty
     * when the profile is null.
     */
    public static JSONObject convertAccount(Account account) {
        JSONObject jsonObject = new JSONObject();
        if (account != null) {
            jsonObject.put("ageRange", convertAgeRange(account.getAgeRange()));
            jsonObject.put("ageRangeNeedsAgreement", account.getAgeRangeNeedsAgreement());
            jsonObject.put("birthday", account.getBirthday());
            jsonObject.put("birthdayNeedsAgreement", account.getBirthdayNeedsAgreement());
            jsonObject.put("birthdayType", convertBirthdayType(account.getBirthdayType()));
            jsonObject.put("birthyear", account.getBirthyear());
            jsonObject.put("birthyearNeedsAgreement", account.getBirthyearNeedsAgreement());
            jsonObject.put("ci", account.getCi());
            if (account.getCiAuthenticatedAt() != null) {
                jsonObject.put("ciAuthenticatedAt", account.getCiAuthenticatedAt().getTime());
            }
            jsonObject.put("ciNeedsAgreement", account.getCiNeedsAgreement());
            jsonObject.put("email", account.getEmail());
            jsonObject.put("emailNeedsAgreement", account.getEmailNeedsAgreement());
            jsonObject.put("gender", convertGender(account.getGender()));
            jsonObject.put("genderNeedsAgreement", account.getGenderNeedsAgreement());
            jsonObject.put("isEmailValid", account.isEmailValid());
            jsonObject.put("isEmailVerified", account.isEmailVerified());
            jsonObject.put("isKorean", account.isKorean());
            jsonObject.put("isKoreanNeedsAgreement", account.isKoreanNeedsAgreement());
            jsonObject.put("legalBirthDate", account.getLegalBirthDate());
            jsonObject.put("legalBirthDateNeedsAgreement", account.getLegalBirthDateNeedsAgreement());
            jsonObject.put("legalGender", convertGender(account.getLegalGender()));
            jsonObject.put("legalGenderNeedsAgreement", account.getLegalGenderNeedsAgreement());
            jsonObject.put("legalName", account.getLegalName());
            jsonObject.put("legalNameNeedsAgreement", account.getLegalNameNeedsAgreement());
            jsonObject.put("name", account.getName());
            jsonObject.put("nameNeedsAgreement", account.getNameNeedsAgreement());
            jsonObject.put("phoneNumber", account.getPhoneNumber());
            jsonObject.put("phoneNumberNeedsAgreement", account.getPhoneNumberNeedsAgreement());
            jsonObject.put("profile", convertProfile(account.getProfile()));
            jsonObject.put("profileImageNeedsAgreement", account.getProfileImageNeedsAgreement());
            jsonObject.put("profileNeedsAgreement", account.getProfileNeedsAgreement());
            jsonObject.put("profileNicknameNeedsAgreement", account.getProfileNicknameNeedsAgreement());
        }
        return jsonObject;
    }

    /**
     * A null profile gives an empty object, which keeps account.profile an object on the
     * JavaScript side.
     */
    public static JSONObject convertProfile(Profile profile) {
        JSONObject jsonObject = new JSONObject();
        if (profile != null) {
            jsonObject.put("isDefaultImage", profile.isDefaultImage());
            jsonObject.put("nickname", profile.getNickname());
            jsonObject.put("profileImageUrl", profile.getProfileImageUrl());
            jsonObject.put("thumbnailImageUrl", profile.getThumbnailImageUrl());
        }
        return jsonObject;
    }

    /**
     * Compares by enum identity and returns the constant's own name for the eleven listed ranges;
     * null or any other constant returns UNKNOWN. For example, AGE_20_29 maps to "AGE_20_29" and
     * null maps to "UNKNOWN".
     */
    public static String convertAgeRange(AgeRange ageRange) {
        if (ageRange == AgeRange.AGE_0_9) {
            return "AGE_0_9";
        }
        if (ageRange == AgeRange.AGE_10_14) {
            return "AGE_10_14";
        }
        if (ageRange == AgeRange.AGE_15_19) {
            return "AGE_15_19";
        }
        if (ageRange == AgeRange.AGE_20_29) {
            return "AGE_20_29";
        }
        if (ageRange == AgeRange.AGE_30_39) {
            return "AGE_30_39";
        }
        if (ageRange == AgeRange.AGE_40_49) {
            return "AGE_40_49";
        }
        if (ageRange == AgeRange.AGE_50_59) {
            return "AGE_50_59";
        }
        if (ageRange == AgeRange.AGE_60_69) {
            return "AGE_60_69";
        }
        if (ageRange == AgeRange.AGE_70_79) {
            return "AGE_70_79";
        }
        if (ageRange == AgeRange.AGE_80_89) {
            return "AGE_80_89";
        }
        if (ageRange == AgeRange.AGE_90_ABOVE) {
            return "AGE_90_ABOVE";
        }
        return "UNKNOWN";
    }

    /**
     * Only SOLAR and LUNAR are named; null or any other value becomes UNKNOWN.
     */
    public static String convertBirthdayType(BirthdayType birthdayType) {
        if (birthdayType == BirthdayType.SOLAR) {
            return "SOLAR";
        }
        if (birthdayType == BirthdayType.LUNAR) {
            return "LUNAR";
        }
        return "UNKNOWN";
    }

    /**
     * Only FEMALE and MALE are named; null or any other value becomes UNKNOWN. It is used for both
     * gender and legalGender.
     */
    public static String convertGender(Gender gender) {
        if (gender == Gender.FEMALE) {
            return "FEMALE";
        }
        if (gender == Gender.MALE) {
            return "MALE";
        }
        return "UNKNOWN";
    }

}
