// Stand-in for the Kakao SDK's user models (a sign-in service, not to be had here).
package com.kakao.sdk.user.model

import java.util.Date

data class User(
    val id: Long? = null,
    val connectedAt: Date? = null,
    val synchedAt: Date? = null,
    val hasSignedUp: Boolean? = null,
    val groupUserToken: String? = null,
    val properties: Map<String, String>? = null,
    val kakaoAccount: Account? = null
)

data class Account(
    val profileNeedsAgreement: Boolean? = null,
    val profileNicknameNeedsAgreement: Boolean? = null,
    val profileImageNeedsAgreement: Boolean? = null,
    val profile: Profile? = null,
    val nameNeedsAgreement: Boolean? = null,
    val name: String? = null,
    val emailNeedsAgreement: Boolean? = null,
    val isEmailValid: Boolean? = null,
    val isEmailVerified: Boolean? = null,
    val email: String? = null,
    val ageRangeNeedsAgreement: Boolean? = null,
    val ageRange: AgeRange? = null,
    val birthyearNeedsAgreement: Boolean? = null,
    val birthyear: String? = null,
    val birthdayNeedsAgreement: Boolean? = null,
    val birthday: String? = null,
    val birthdayType: BirthdayType? = null,
    val genderNeedsAgreement: Boolean? = null,
    val gender: Gender? = null,
    val legalNameNeedsAgreement: Boolean? = null,
    val legalName: String? = null,
    val legalBirthDateNeedsAgreement: Boolean? = null,
    val legalBirthDate: String? = null,
    val legalGenderNeedsAgreement: Boolean? = null,
    val legalGender: Gender? = null,
    val phoneNumberNeedsAgreement: Boolean? = null,
    val phoneNumber: String? = null,
    val isKoreanNeedsAgreement: Boolean? = null,
    val isKorean: Boolean? = null,
    val ciNeedsAgreement: Boolean? = null,
    val ci: String? = null,
    val ciAuthenticatedAt: Date? = null
)

data class Profile(
    val nickname: String? = null,
    val profileImageUrl: String? = null,
    val thumbnailImageUrl: String? = null,
    val isDefaultImage: Boolean? = null
)

data class AccessTokenInfo(val id: Long?, val expiresIn: Long, val appId: Int)

enum class AgeRange {
    AGE_0_9, AGE_10_14, AGE_15_19, AGE_20_29, AGE_30_39, AGE_40_49, AGE_50_59, AGE_60_69, AGE_70_79, AGE_80_89, AGE_90_ABOVE
}

enum class BirthdayType { SOLAR, LUNAR }

enum class Gender { FEMALE, MALE }
