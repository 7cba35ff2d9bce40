/*
 * Pins down how KakaoConverter turns Kakao SDK models into fastjson objects for JS. A null model
 * gives an empty object, a null enum the string UNKNOWN, any other enum its constant name, and a
 * date its epoch milliseconds as a Long. A null date leaves its key out instead of writing null. A
 * user's kakaoAccount, and an account's profile, are present as objects even when the model has
 * none. convertToPrompt maps a prompt name to the SDK's Prompt whatever its case.
 */
package cn.alralio.kakao

import com.alibaba.fastjson.JSONObject
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.auth.model.Prompt
import com.kakao.sdk.user.model.Account
import com.kakao.sdk.user.model.AgeRange
import com.kakao.sdk.user.model.BirthdayType
import com.kakao.sdk.user.model.Gender
import com.kakao.sdk.user.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.util.Date

class KakaoConverterTest {
    @Test
    fun nullGivesAnEmptyObjectOrUnknown() {
        for (converted in listOf(
            KakaoConverter.convertOAuthToken(null), KakaoConverter.convertAccessTokenInfo(null),
            KakaoConverter.convertUser(null), KakaoConverter.convertAccount(null), KakaoConverter.convertProfile(null)
        )) {
            assertEquals(JSONObject(), converted)
        }
        assertEquals("UNKNOWN", KakaoConverter.convertAgeRange(null))
        assertEquals("UNKNOWN", KakaoConverter.convertBirthdayType(null))
        assertEquals("UNKNOWN", KakaoConverter.convertGender(null))
    }

    @Test
    fun datesAreEpochMillisecondsAndLeftOutWhenNull() {
        // Only the access-token expiry gets a date, 1000 ms after the epoch. refreshTokenExpiresAt
        // keeps the constructor's default, and its key is expected to be missing rather than null.
        val token = KakaoConverter.convertOAuthToken(OAuthToken("access", accessTokenExpiresAt = Date(1000), refreshToken = "refresh"))
        assertEquals(1000L, token["accessTokenExpiresAt"])
        assertFalse(token.containsKey("refreshTokenExpiresAt"))
        val user = KakaoConverter.convertUser(User(id = 3, connectedAt = Date(2000)))
        assertEquals(2000L, user["connectedAt"])
        assertFalse(user.containsKey("synchedAt"))
        assertEquals(3000L, KakaoConverter.convertAccount(Account(ciAuthenticatedAt = Date(3000)))["ciAuthenticatedAt"])
        assertFalse(KakaoConverter.convertAccount(Account()).containsKey("ciAuthenticatedAt"))
    }

    @Test
    fun nestedAccountAndProfileAreAlwaysObjects() {
        // User(id = 1) carries no account, yet kakaoAccount is expected as an empty object, not
        // null or absent.
        assertEquals(JSONObject(), KakaoConverter.convertUser(User(id = 1))["kakaoAccount"])
        val account = KakaoConverter.convertUser(User(id = 1, kakaoAccount = Account(email = "a@b.c"))).getJSONObject("kakaoAccount")
        assertEquals("a@b.c", account["email"])
        assertEquals(JSONObject(), account["profile"])
    }

    @Test
    fun enumsBecomeTheirNames() {
        AgeRange.values().forEach { assertEquals(it.name, KakaoConverter.convertAgeRange(it)) }
        BirthdayType.values().forEach { assertEquals(it.name, KakaoConverter.convertBirthdayType(it)) }
        Gender.values().forEach { assertEquals(it.name, KakaoConverter.convertGender(it)) }
        assertEquals("FEMALE", KakaoConverter.convertAccount(Account(legalGender = Gender.FEMALE))["legalGender"])
    }

    @Test
    fun convertToPromptIgnoresCaseAndFallsBackToLogin() {
        assertEquals(Prompt.QR_LOGIN, KakaoConverter.convertToPrompt("qr_login"))
        assertEquals(Prompt.UNIFY_DAUM, KakaoConverter.convertToPrompt("Unify_Daum"))
        assertEquals(Prompt.CREATE, KakaoConverter.convertToPrompt("CREATE"))
        assertEquals(Prompt.CERT, KakaoConverter.convertToPrompt("cert"))
        // Each of these falls back to LOGIN: null, the empty string, an unknown name, and login
        // itself.
        for (name in listOf(null, "", "foo", "login")) {
            assertEquals(Prompt.LOGIN, KakaoConverter.convertToPrompt(name))
        }
    }
}
