package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import com.teltarel.ui.newActivity.HomeActivity;
import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void studentLogsInAndHomeOpens() throws Exception {
        HomeActivity home = login("student", "student123");
        assertNotNull(home);
        assertEquals("登录成功！", toast());
        assertEquals(1, home.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("statu", 0));
        assertNotNull(AgentApplication.getmApplication().sessionId);
    }
}
