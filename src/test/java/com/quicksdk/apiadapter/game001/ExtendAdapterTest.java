/*
 * Tests the extend adapter's user-info report for function 105 in three ways: the UserInfo passed
 * on through the recorded Extend calls, the JSON given to a callback, and a verified account whose
 * ID card gives an age of 10, which reports realName false. It also checks the whole-year age
 * arithmetic from a birth date string.
 */
package com.quicksdk.apiadapter.game001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrorel.coralserver.CoralServer;
import com.quicksdk.Extend;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.time.Year;

public class ExtendAdapterTest extends AdapterTest {

    @Test
    public void userInfoReportGivesTheGameUidAgeAndRealName() throws Exception {
        CoralServer.User user = loggedIn("13800000001");
        ExtendAdapter.getInstance().setAdultChannel(true);
        ExtendAdapter.getInstance().setAgeChannel(20);
        // Clearing the recorded calls makes get(0) the call that function 105 makes below.
        Extend.getInstance().calls.clear();
        ExtendAdapter.getInstance().callFunction(game, 105);
        Extend.Call call = Extend.getInstance().calls.get(0);
        UserInfo reported = (UserInfo) call.params[0];
        assertEquals(10086, call.functionId);
        assertSame(UserAdapter.getInstance().getUserInfo(game), reported);
        // The UserInfo passed on reads age 18 and real name "1", while the callback below carries
        // the channel age of 20 and true.
        assertEquals(user.uid + " 18 1", reported.getUID() + " " + reported.getAge() + " " + reported.getRealName());

        JSONObject[] result = new JSONObject[1];
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, data -> result[0] = data);
        assertEquals(user.uid, result[0].getString("uid"));
        assertEquals(20, result[0].getInt("age"));
        assertTrue(result[0].getBoolean("realName"));
    }

    @Test
    public void ageCountsWholeYearsFromTheBirthday() {
        LocalDate today = LocalDate.now();
        assertEquals(17, AgeUtils.getAgeFromBirthTimeWithSplit(today.minusYears(17).toString()));
        // One day short of 18 years: the 18th birthday is tomorrow, so the count is still 17.
        assertEquals(17, AgeUtils.getAgeFromBirthTimeWithSplit(today.minusYears(18).plusDays(1).toString()));
        // January 1 of this year gives 0, whatever today's date is.
        assertEquals(0, AgeUtils.getAgeFromBirthTimeWithSplit(today.withDayOfYear(1).toString()));
    }

    @Test
    public void aVerifiedMinorIsNotReportedAsAdult() throws Exception {
        CoralServer.User user = addUser("player1", PASSWORD, "13800000001");
        // The 18-character ID number carries a birth date of January 1, ten years back, after its
        // six-digit prefix, so the holder is 10 all year.
        user.idCard = "110101" + (Year.now().getValue() - 10) + "0101001X";
        user.realNameVerifyState = 2;
        startGame();
        loginWithPassword("player1", PASSWORD);
        waitForLogin(user);
        JSONObject[] result = new JSONObject[1];
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, data -> result[0] = data);
        assertFalse(result[0].getBoolean("realName"));
    }
}
