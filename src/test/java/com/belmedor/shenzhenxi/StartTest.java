package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.belmedor.shenzhenxi.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void laterStartOpensTheMainScreen() {
        MainActivity main = openMainScreen();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        assertEquals(5, tabs.getTabCount());
    }

    @Test
    public void loggedInUserStaysLoggedIn() throws Exception {
        loggedInUser("张三");
        laterStartOpensTheMainScreen();
    }
}
