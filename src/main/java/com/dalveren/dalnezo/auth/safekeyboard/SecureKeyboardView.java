/*
 * Shows an in-app keyboard that types into a configured EditText in place of the system input
 * method, and sets FLAG_SECURE on the hosting Activity window while the view is attached. A
 * BenefitConfig given to applyConfig sets the mode, shuffling, close button and target field.
 * applyConfig then works out which of the symbol, letter and number keyboards exist and builds
 * each from XML, optionally shuffling the character keys. show must come after that: it suppresses
 * the system keyboard for the field and picks the keyboard to display from the field's input type.
 * Every key press goes through one shared listener, which edits the field's text at the cursor or
 * switches, hides or shifts the keyboards.
 */
package com.dalveren.dalnezo.auth.safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import android.inputmethodservice.Keyboard;
import androidx.annotation.Nullable;

import com.dalveren.foody.driver.id.R;
import ui.actionsheet.DensityUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The layout is inflated in the constructor, so it must supply every child view that is later
 * looked up by id here.
 */
public class SecureKeyboardView extends LinearLayout{

    /**
     * Mode number taken from the config; resolveModeFlags maps 2 and 3 to pairs of keyboards and
     * any other value to symbols alone.
     */
    public int keyboardMode;
    /**
     * Written only by resolveModeFlags; the show and hide methods trust a true flag to mean that
     * the matching view field was set by initKeyboards.
     */
    public boolean hasSymbolKeyboard;
    public boolean hasLetterKeyboard;
    public boolean hasNumberKeyboard;
    /**
     * Current case of the letter keyboard; each toggleCase call flips it and rewrites the letter
     * keys to match.
     */
    public boolean uppercase = false;
    public boolean shuffleKeys = false;
    public boolean hasCloseButton = false;
    public BenefitConfig config;
    /**
     * Receives all typed text; onKey returns early while it is null.
     */
    public EditText inputField;
    /**
     * Parent of the keyboard views. hideKeyboards hides it and updateKeyboardVisibility shows it,
     * independently of this view's own visibility.
     */
    public View keyboardContainer;
    public KeyboardView symbolKeyboardView;
    public KeyboardView letterKeyboardView;
    public KeyboardView numberKeyboardView;
    // function key codes and space keep their place when keys are shuffled
    public List<Integer> NonShuffledCodes = Arrays.asList(
            -1, -2, -3, -4, -5, -6, -7, -8, -9, 32);
    /**
     * Built by the init methods; showSymbolKeyboard, toggleCase and shuffleKeyList change their
     * keys in place.
     */
    public Keyboard symbolKeyboard, letterKeyboard, numberKeyboard;
    /**
     * Constructor context; the secure-flag helpers walk its wrapper chain to find the Activity.
     */
    public Context context;

    public SecureKeyboardView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as the default style attribute.
        this(context, attrs, -1);
    }

    public SecureKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before setSecureFlag runs, because that method reads this field rather than the
        // parameter.
        this.context = context;

        // Inflating with this view as root attaches the layout's views as children, so the later
        // findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.secure_keyboard_view, this);
        setSecureFlag();
    }

    /**
     * Applies the given configuration; a null configuration is ignored.
     */
    public void setConfig(BenefitConfig config) {
        if (config == null) {
            return;
        }
        applyConfig(config);
    }

    private void onCloseClicked(View v) {
        // Hides the whole view, not just keyboardContainer; show makes it visible again.
        this.setVisibility(View.GONE);
    }

    /**
     * apply configuration to fields
     */
    public final void applyConfig(BenefitConfig config) {
        if (null == config) {
            return;
        }
        this.config = config;
        // The settings are copied into fields here, so later changes to the config object have no
        // effect until applyConfig runs again.
        hasCloseButton = BenefitConfig.isCloseButton(config);
        shuffleKeys = BenefitConfig.isShuffle(this.config);
        keyboardMode = BenefitConfig.getMode(config);
        inputField = BenefitConfig.getInputField(config);
        keyboardContainer = this.findViewById(R.id.keyboardContainer);
        // Order matters: setupCloseButton needs hasCloseButton, initKeyboards needs the flags that
        // resolveModeFlags sets, and the init methods read shuffleKeys.
        this.setupCloseButton();
        this.resolveModeFlags();
        this.initKeyboards();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes FLAG_SECURE from the Activity window once the view leaves the window, undoing
        // the constructor and show.
        clearSecureFlag();
    }

    /**
     * codes below are for assembling keyboard.
     */
    public final void setupCloseButton() {
        // Without a close button no listener is attached and the placeholder keeps its space.
        if (hasCloseButton) {
            findViewById(R.id.closeButton).setOnClickListener(this::onCloseClicked);
            findViewById(R.id.closePlaceholder).setVisibility(View.GONE);
        }
    }

    /**
     * Each initialiser builds a new Keyboard from XML, so calling applyConfig again replaces the
     * keys and drops any earlier shuffle or case change.
     */
    public final void initKeyboards() {
        if (hasSymbolKeyboard) {
            initSymbolKeyboard();
        }

        if (hasLetterKeyboard) {
            initLetterKeyboard();
        }

        if (hasNumberKeyboard) {
            initNumberKeyboard();
        }
    }

    public final void resolveModeFlags() {
        // 2 gives symbols and letters, 3 gives letters and numbers, and any other value gives
        // symbols only.
        switch (keyboardMode) {
            // symbols and letters
            case 2:
                hasSymbolKeyboard = true;
                hasLetterKeyboard = true;
                hasNumberKeyboard = false;
                break;
            // letters and numbers
            case 3:
                hasSymbolKeyboard = false;
                hasLetterKeyboard = true;
                hasNumberKeyboard = true;
                break;
            default:
                hasSymbolKeyboard = true;
                hasLetterKeyboard = false;
                hasNumberKeyboard = false;
                break;
        }
    }

    public final void initLetterKeyboard() {
        // Uses the Keyboard constructor's default sizing, unlike the symbol keyboard, which is
        // sized explicitly.
        letterKeyboard = new Keyboard(context, R.xml.letter_keyboard);
        letterKeyboardView = (KeyboardView) this.findViewById(R.id.letterKeyboardView);
        // Shuffling happens before setKeyboard, so the view is given the already-reordered keys.
        if (shuffleKeys) {
            shuffleKeyList(letterKeyboard);
        }
        letterKeyboardView.setKeyboard(letterKeyboard);
        letterKeyboardView.setEnabled(true);
        letterKeyboardView.setPreviewEnabled(false);
        letterKeyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    public final void initSymbolKeyboard() {
        // The symbol keyboard spans the full display width and a height of 210 dp converted to
        // pixels, with mode id 0.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = DensityUtils.dpToPx(context, 210);

        symbolKeyboard = new Keyboard(context, R.xml.symbol_keyboard, 0, screenWidth, screenHeight);
        symbolKeyboardView = (KeyboardView) this.findViewById(R.id.symbolKeyboardView);
        if (shuffleKeys) {
            shuffleKeyList(symbolKeyboard);
        }
        symbolKeyboardView.setKeyboard(symbolKeyboard);
        symbolKeyboardView.setEnabled(true);
        symbolKeyboardView.setPreviewEnabled(false);
        symbolKeyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    public final void initNumberKeyboard() {
        numberKeyboard = new Keyboard(context, R.xml.number_keyboard);
        numberKeyboardView = (KeyboardView) this.findViewById(R.id.numberKeyboardView);
        if (shuffleKeys) {
            shuffleKeyList(numberKeyboard);
        }
        numberKeyboardView.setKeyboard(numberKeyboard);
        numberKeyboardView.setEnabled(true);
        numberKeyboardView.setPressed(false);
        numberKeyboardView.setPreviewEnabled(false);
        numberKeyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    /**
     * One listener shared by all three keyboard views, so a key code has the same effect whichever
     * keyboard sent it.
     */
    public KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int pKey, int[] keyCodes) {
            try {
                // The target is read through the helper on every press, so a field set by a later
                // applyConfig takes effect at once.
                if (getInputFieldOf(SecureKeyboardView.this) == null) {
                    return;
                }
                Editable editable = getInputFieldOf(SecureKeyboardView.this).getText();
                // Edits use the selection start only, so a selected range is not replaced or
                // removed.
                int start = getInputFieldOf(SecureKeyboardView.this).getSelectionStart();

                switch (pKey) {
                    // delete
                    case -5:
                        // Removes the single character before the cursor; with the cursor at 0 or
                        // an empty field nothing happens.
                        if (editable != null && editable.length() > 0 && start > 0) {
                            editable.delete(start - 1, start);
                        }
                        break;
                    // switch to symbols
                    case -8:
                        callShowSymbol(SecureKeyboardView.this);
                        break;
                    // switch to letters
                    case -7:
                        callShowLetter(SecureKeyboardView.this);
                        break;
                    // close the keyboard
                    case -3:
                    case -4:
                        callHideKeyboards(SecureKeyboardView.this);
                        break;
                    // shift
                    case -1:
                        callToggleCase(SecureKeyboardView.this);
                        // Hands the letter keyboard, whose keys toggleCase just rewrote, back to
                        // its view.
                        getLetterViewOf(SecureKeyboardView.this).setKeyboard(getLetterKeyboardOf(SecureKeyboardView.this));
                        break;
                    // switch to numbers
                    case -9:
                        callShowNumber(SecureKeyboardView.this);
                        break;
                    default:
                        // Any other code is inserted as a character: 97 inserts "a", the same key
                        // inserts "A" after shift because its code is then 65, and 32 inserts a
                        // space.
                        String keyString = Character.toString((char) pKey);
                        editable.insert(start, keyString);
                        break;
                }
            } catch (Exception exception) {
                // Any exception from editing or switching is printed and that key press is
                // dropped.
                exception.printStackTrace();
            }
        }

        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void onText(CharSequence charSequence) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * These static helpers let the anonymous listener reach the outer instance's members through
     * an explicit view argument.
     */
    public static void callShowSymbol(SecureKeyboardView view) {
        view.showSymbolKeyboard();
    }

    public static void callShowNumber(SecureKeyboardView view) {
        view.showNumberKeyboard();
    }

    public static EditText getInputFieldOf(SecureKeyboardView view) {
        return view.inputField;
    }

    public static void callHideKeyboards(SecureKeyboardView view) {
        view.hideKeyboards();
    }

    public static void callToggleCase(SecureKeyboardView view) {
        view.toggleCase();
    }

    public static Keyboard getLetterKeyboardOf(SecureKeyboardView view) {
        return view.letterKeyboard;
    }

    public static KeyboardView getLetterViewOf(SecureKeyboardView view) {
        return view.letterKeyboardView;
    }

    public static void callShowLetter(SecureKeyboardView view) {
        view.showLetterKeyboard();
    }

    /**
     * codes below are for keys operation.
     */
    public final void showLetterKeyboard() {
        try {
            // Needs both the flag and an initialised view; otherwise the visible keyboard stays as
            // it was.
            if (letterKeyboardView != null && hasLetterKeyboard) {
                letterKeyboardView.setVisibility(View.VISIBLE);
                if (hasSymbolKeyboard) {
                    symbolKeyboardView.setVisibility(View.GONE);
                }

                if (hasNumberKeyboard) {
                    numberKeyboardView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showSymbolKeyboard() {
        try {
            if (symbolKeyboardView != null && hasSymbolKeyboard) {
                // With no letter keyboard there is nothing to switch back to, so the label of the
                // -7 key is left as the XML set it.
                if (hasLetterKeyboard) {
                    letterKeyboardView.setVisibility(View.GONE);
                    List<Keyboard.Key> symbolKeys = symbolKeyboard.getKeys();
                    Iterator<Keyboard.Key> iterator = symbolKeys.iterator();
                    Keyboard.Key key;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        // Finds the switch-to-letters key by its first code and labels it "abc".
                        if (key.codes[0] == -7) {
                            key.label = "abc";
                        }
                    }
                }

                symbolKeyboardView.setVisibility(View.VISIBLE);

                if (hasNumberKeyboard) {
                    numberKeyboardView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showNumberKeyboard() {
        try {
            if (numberKeyboardView != null && hasNumberKeyboard) {
                numberKeyboardView.setVisibility(View.VISIBLE);
                if (hasLetterKeyboard) {
                    letterKeyboardView.setVisibility(View.GONE);
                }
                if (hasSymbolKeyboard) {
                    symbolKeyboardView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleCase() {
        // Needs letterKeyboard to have been built by initLetterKeyboard.
        List<Keyboard.Key> keys = letterKeyboard.getKeys();
        Keyboard.Key key;
        if (uppercase) {
            uppercase = false;
            Iterator<Keyboard.Key> keyIterator = keys.iterator();
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                Drawable icon = key.icon;
                CharSequence label = key.label;
                // Only keys whose label passes isLetter change; keys with a null label keep their
                // codes.
                if (label != null && isLetter(label.toString())) {
                    label = label.toString().toLowerCase();
                    key.label = label;
                    // ASCII upper and lower case letters differ by 32, so 'A' (65) becomes 'a'
                    // (97).
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {
            uppercase = true;
            Iterator<Keyboard.Key> keyIterator = keys.iterator();
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                CharSequence label = key.label;
                if (label != null && isLetter(label.toString())) {
                    label = label.toString().toUpperCase();
                    key.label = label;
                    // 'a' (97) becomes 'A' (65), which is the character onKey then inserts.
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    public final boolean isLetter(String s) {
        // A substring test on the lower-cased label: a one-letter label such as "Q" passes, while
        // "1" and "?" do not.
        return ("abcdefghhijklmnopqrstuvwxyz").contains(s.toLowerCase());
    }

    // walks the context chain up to the hosting Activity and blocks screenshots of its window
    public final void setSecureFlag() {
        Context context = this.context;
        // Unwraps ContextWrapper layers, such as themed contexts, until an Activity is found; if
        // none is reached, no flag is set.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                ((Activity) context).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);

                return;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
    }

    public final void clearSecureFlag() {
        // Same walk as setSecureFlag, but clears only the FLAG_SECURE bit.
        Context context = this.context;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                ((Activity) context).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
                return;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
    }

    public final void hideKeyboards() {
        try {
            // The container is hidden together with whichever keyboard is visible; if no keyboard
            // is visible the container stays as it was.
            if (hasSymbolKeyboard) {
                if (symbolKeyboardView.getVisibility() == View.VISIBLE) {
                    keyboardContainer.setVisibility(View.GONE);
                    symbolKeyboardView.setVisibility(View.GONE);
                }
            }

            if (hasLetterKeyboard) {
                if (letterKeyboardView.getVisibility() == View.VISIBLE) {
                    keyboardContainer.setVisibility(View.GONE);
                    letterKeyboardView.setVisibility(View.GONE);
                }
            }

            if (hasNumberKeyboard) {
                if (numberKeyboardView.getVisibility() == View.VISIBLE) {
                    keyboardContainer.setVisibility(View.GONE);
                    numberKeyboardView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void disableSoftInput(EditText editText) {
        try {
            // Looks up setShowSoftInputOnFocus by reflection and sets it to false, so focusing the
            // field does not raise the system keyboard; a failed lookup or call is only printed.
            Method method = EditText.class.getMethod(
                    "setShowSoftInputOnFocus", new Class[]{
                            boolean.class
                    }
            );
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also hides any system keyboard already open for the field's window.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * shuffles the positions of the character keys
     */
    public final void shuffleKeyList(Keyboard keyboard) {
        List<Keyboard.Key> keys = keyboard.getKeys();
        List<Integer> poss = new ArrayList<Integer>();
        List<KeyState> keyStates = new ArrayList<>();

        /*
            saves each key state
         */
        Keyboard.Key key;
        Integer pos;
        for (int i = 0, len = keys.size(); i < len; i++) {
            key = keys.get(i);
            // Only keys with a label whose first code is not in NonShuffledCodes move; icon-only
            // keys and function keys keep their slots.
            if (key.label != null && !NonShuffledCodes.contains(key.codes[0])) {
                pos = Integer.valueOf(i);
                poss.add(pos);
                KeyState keyState = new KeyState(key);
                keyStates.add(keyState);
            }
        }

        /*
            reorders list of key states and reassign them according to original layout
         */
        Collections.shuffle(keyStates);
        // States are written back to the collected indexes in ascending order. For example, keys
        // q(0), w(1), shift(2), e(3) give indexes [0, 1, 3]; if the states shuffle to [e, q, w],
        // slot 0 gets e, slot 1 gets q and slot 3 gets w, while shift stays at 2.
        Iterator<Integer> iterator = poss.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            pos = iterator.next();
            keyStates.get(i++).applyTo(keys.get(pos.intValue()));
        }

        poss.clear();
        keyStates.clear();
    }

    /**
     * The parts of a key that shuffling moves: codes, label and icons. The key's position and size
     * stay with its slot. The codes array is kept by reference, so the key and its state share one
     * array.
     */
    public static class KeyState {
        public int[] codes;
        public CharSequence label;
        public Drawable icon;
        public Drawable iconPreview;

        public KeyState(Keyboard.Key key) {
            this.codes = key.codes;
            this.label = key.label;
            this.icon = key.icon;
            this.iconPreview = key.iconPreview;
        }

        /**
         * Overwrites only these four fields of the target key, so it keeps its place and size in
         * the layout.
         */
        public void applyTo(Keyboard.Key key) {
            key.codes = this.codes;
            key.label = this.label;
            key.icon = this.icon;
            key.iconPreview = this.iconPreview;
        }
    }

    public void show() {
        // Needs applyConfig to have run first, because it uses inputField and keyboardContainer;
        // it sets FLAG_SECURE again because onDetachedFromWindow may have cleared it.
        setSecureFlag();
        disableSoftInput(inputField);
        updateKeyboardVisibility();
        this.setVisibility(View.VISIBLE);
    }

    public final void updateKeyboardVisibility() {
        try {
            int itype = inputField.getInputType();
            // The container is made visible here before a keyboard is chosen.
            keyboardContainer.setVisibility(View.VISIBLE);
            // Only these exact input type values select the number keyboard when available,
            // otherwise the symbol keyboard. Every other type shows letters when available,
            // otherwise symbols.
            if (itype == InputType.TYPE_CLASS_NUMBER ||
                    itype == InputType.TYPE_NUMBER_FLAG_DECIMAL ||
                    itype == InputType.TYPE_CLASS_PHONE) {
                // For example, TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL is 8194, which equals
                // none of the three values, so such a field takes the letter branch.
                if (hasNumberKeyboard) {
                    showNumberKeyboard();
                } else if (hasSymbolKeyboard) {
                    showSymbolKeyboard();
                }
            } else {
                if (hasLetterKeyboard) {
                    showLetterKeyboard();
                } else {
                    // showSymbolKeyboard checks hasSymbolKeyboard itself, so this call changes
                    // nothing when symbols are absent.
                    showSymbolKeyboard();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Settings holder read by applyConfig; shuffle and closeButton have no setters and are set
     * through their public fields.
     */
    public static class BenefitConfig {
        public boolean shuffle = false;
        public boolean useDefaultKeys = false;
        public boolean closeButton = false;
        public int mode;
        public EditText inputField;

        public static boolean isCloseButton(BenefitConfig config) {
            return config.closeButton;
        }

        public static boolean isShuffle(BenefitConfig config) {
            return config.shuffle;
        }

        public static int getMode(BenefitConfig config) {
            return config.mode;
        }

        public static EditText getInputField(BenefitConfig config) {
            return config.inputField;
        }

        /**
         * Starts a chain such as BenefitConfig.create().setMode(3).setInputField(field); the
         * setters return this.
         */
        public static BenefitConfig create() {
            return new BenefitConfig();
        }

        public BenefitConfig setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public BenefitConfig setInputField(EditText inputField) {
            this.inputField = inputField;
            return this;
        }
    }
}
