package com.ixlelin.freebuttexersiceslegsworkout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

public class MenuTest extends AppTest {

    @Test
    public void launchShowsTheCategoryOfTheStoredLevel() {
        Activity activity = launch().get();
        TextView title = activity.getActionBar().getCustomView().findViewById(R.id.text_view_action_bar_title);
        System.out.println("Title: " + title.getText());
        System.out.println("Menu: " + texts(menu(activity)));
        assertEquals("[3 раза в неделю]", texts(menu(activity)).toString());
    }
}
