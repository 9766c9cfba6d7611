package com.dalveren.dalnezo.auth.safekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureKeyboardViewTest {

    @Test
    public void shuffledNumberPadKeepsFunctionKeysAndTypesIntoTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        SecureKeyboardView keyboard = new SecureKeyboardView(activity, null);
        activity.setContentView(keyboard);
        SecureKeyboardView.BenefitConfig config = SecureKeyboardView.BenefitConfig.create().setMode(3).setInputField(field);
        config.shuffle = true;
        keyboard.setConfig(config);

        // screenshots of the window are blocked while the keyboard is on it
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // mode 3: letters and numbers, no symbols
        assertTrue(keyboard.hasLetterKeyboard && keyboard.hasNumberKeyboard);
        List<Keyboard.Key> keys = keyboard.numberKeyboard.getKeys();
        // the function keys keep their slots (letters -7 bottom left, delete -5 bottom right)
        assertEquals(-7, keys.get(9).codes[0]);
        assertEquals(-5, keys.get(11).codes[0]);
        // the digits are all still there, each code matching its label
        List<String> digits = new ArrayList<>();
        for (Keyboard.Key key : keys) {
            if (key.codes[0] >= '0' && key.codes[0] <= '9') {
                assertEquals(String.valueOf((char) key.codes[0]), key.label.toString());
                digits.add(key.label.toString());
            }
        }
        assertEquals(10, digits.size());

        keyboard.show();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        keyboard.keyActionListener.onKey('4', new int[]{'4'});
        keyboard.keyActionListener.onKey('2', new int[]{'2'});
        keyboard.keyActionListener.onKey(-5, new int[]{-5});
        assertEquals("4", field.getText().toString());

        // shift turns the letter keys to capitals, codes along with labels
        keyboard.keyActionListener.onKey(-1, new int[]{-1});
        for (Keyboard.Key key : keyboard.letterKeyboard.getKeys()) {
            if (Character.isLetter(key.codes[0])) {
                assertTrue(Character.isUpperCase(key.codes[0]));
                assertEquals(String.valueOf((char) key.codes[0]), key.label.toString());
            }
        }
    }

    @Test
    public void keyboardClosedWithMinusThreeShowsAgain() {
        // after closing with -3, show() makes the keyboard container visible again
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        SecureKeyboardView keyboard = new SecureKeyboardView(activity, null);
        activity.setContentView(keyboard);
        keyboard.setConfig(SecureKeyboardView.BenefitConfig.create().setMode(3).setInputField(field));
        keyboard.show();
        keyboard.keyActionListener.onKey(-3, new int[]{-3});
        assertEquals(View.GONE, keyboard.keyboardContainer.getVisibility());
        keyboard.show();
        assertEquals(View.VISIBLE, keyboard.keyboardContainer.getVisibility());
    }
}
