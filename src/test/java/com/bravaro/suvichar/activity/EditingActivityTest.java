/*
 * Checks EditingActivity through its own widgets: each test opens it fresh with a fixed message,
 * drives controls as a user would (tapping views found by their text, touch gestures on seek bars
 * and on the colour picker's square, grid item clicks, dialog buttons) and asserts on the message
 * TextView, its card, dialogs, toasts, started intents and the shared image file. The tap and
 * touch helpers idle the main looper, so posted work has run before any assertion. Native graphics
 * mode makes the card draw real pixels, which the JPEG checks compare.
 */
package com.bravaro.suvichar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravaro.suvichar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingActivityTest {
    /**
     * Rebuilt by open before every test, so no state carries over from one test to the next.
     */
    private EditingActivity activity;
    private TextView message;
    private View card;

    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditingActivity.class)
                .putExtra("msg", "Kindness costs nothing");
        // setup() leaves the activity resumed and laid out; slide and the image size checks rely
        // on non-zero view sizes.
        activity = Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
        message = activity.findViewById(R.id.txtFullScreenMsg);
        card = activity.findViewById(R.id.cvMsg);
    }

    /** Taps the control of activity_editing that bears this word. */
    private void click(String word) {
        ArrayList<View> found = new ArrayList<>();
        // Searching under android.R.id.content covers only the activity's own layout, and the text
        // match is a case-insensitive "contains", so each word must pick out its control as the
        // first match; get(0) throws if no view bears the word.
        activity.findViewById(android.R.id.content).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling runs whatever the click posted to the main thread, such as showing a dialog,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View view, float x, float y) {
        // Down, move and up at one point make a complete gesture, so views that act on press, on
        // drag or on release all see it.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void slide(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Progress maps linearly onto the track between the paddings; with min 1, max 10 and a
        // 900-pixel track, progress 9 lands at paddingLeft + 900 * 8 / 9 = paddingLeft + 800, and
        // the float division keeps that from truncating; the assertion then confirms the touch
        // landed on exactly that step.
        touch(bar, bar.getPaddingLeft() + track * (progress - bar.getMin()) / (float) (bar.getMax() - bar.getMin()), bar.getHeight() / 2f);
        assertEquals(progress, bar.getProgress());
    }

    /** Opens the colour picker with the given control, picks a pure hue by touch and taps OK; returns it. */
    private int pickColor(String word) {
        click(word);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // The touch goes to x = width, y = 0, the square's top-right edge; the resulting colour is
        // read back afterwards rather than computed here.
        touch(square, square.getWidth(), 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the new-colour swatch after OK lets callers compare the message or card against
        // exactly what the picker showed.
        return ((ColorDrawable) picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
    }

    private void pickFont() {
        click("Font");
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.GridFontStyle);
        // Position 1 selects the grid's second font, the one fontGridSetsTheTappedFontAndCloses
        // checks differs from the first.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
    }

    private void assertStyle(int style) {
        // getStyle reports only the bold and italic bits the typeface carries, so this checks
        // style whichever font family is set.
        assertEquals(style, message.getTypeface().getStyle());
    }

    private File share() {
        click("Share");
        // Only builds the path where the shared image is expected; callers check that the file
        // exists.
        return new File(activity.getCacheDir(), "images/MessageStyler.jpg");
    }

    @Test
    public void opensWithTheMessageInItsCard() {
        assertEquals("Kindness costs nothing", message.getText().toString());
        assertSame(card, message.getParent());
        assertSame(activity.findViewById(R.id.scrollView), card.getParent());
        // The banner view never reports a loaded ad, so the ad view is expected to stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void backFinishes() {
        click("Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fontGridSetsTheTappedFontAndCloses() {
        click("Font");
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.GridFontStyle);
        assertEquals(2, grid.getCount());
        Typeface first = ((TextView) grid.getChildAt(0)).getTypeface();
        Typeface second = ((TextView) grid.getChildAt(1)).getTypeface();
        assertNotEquals(first, second);
        // The tapped cell's own typeface object must reach the message unchanged, as assertSame
        // checks, and the tap alone must close the dialog.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertSame(second, message.getTypeface());
        assertFalse(dialog.isShowing());

        // A second opening checks that the close button dismisses the font dialog without a pick.
        click("Font");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCloseFont).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textColorOkColoursTheTextNotTheCard() {
        Drawable cardBackground = card.getBackground();
        int picked = pickColor("Color");
        assertEquals(picked, message.getCurrentTextColor());
        // assertSame, not equality: the card must keep the very drawable it had, so the text
        // colour choice never reached the background.
        assertSame(cardBackground, card.getBackground());
    }

    @Test
    public void backgroundColorOkColoursTheCardNotTheText() {
        int textColor = message.getCurrentTextColor();
        int picked = pickColor("Card");
        // After a background pick the card's background is expected to be a ColorDrawable of the
        // picked colour, which is why the cast holds here.
        assertEquals(picked, ((ColorDrawable) card.getBackground()).getColor());
        assertEquals(textColor, message.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizeBarSetsTheTextSize() {
        click("Size");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBarFontSize).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.seekBarOpacity).getVisibility());
        slide(R.id.seekBarFontSize, 9);
        // getDimension gives the resource in pixels at this density, the same unit getTextSize
        // reports.
        assertEquals(activity.getResources().getDimension(R.dimen._9dp), message.getTextSize(), 0.01f);
    }

    @Test
    public void opacityBarSetsTheAlpha() {
        click("Opacity");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBarOpacity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.seekBarFontSize).getVisibility());
        slide(R.id.seekBarOpacity, 7);
        // Progress is expected to be divided by ten: 7 gives alpha 0.7.
        assertEquals(0.7f, message.getAlpha(), 0.001f);
    }

    @Test
    public void alignmentButtonsSetTheGravity() {
        click("Left");
        // Left and Right are masked to the relative horizontal bits because gravity also carries
        // vertical bits, while Center must equal Gravity.CENTER whole, both axes centred.
        assertEquals(Gravity.START, message.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        click("Center");
        assertEquals(Gravity.CENTER, message.getGravity());
        click("Right");
        assertEquals(Gravity.END, message.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void boldAndItalicAddUp() {
        click("Bold");
        assertStyle(Typeface.BOLD);
        click("Italic");
        assertStyle(Typeface.BOLD_ITALIC);
    }

    @Test
    public void underlineAndStrikeFlipOnlyTheirFlag() {
        int flags = message.getPaintFlags();
        click("Underline");
        // Each toggle must set or clear only its own paint flag and keep whatever flags the
        // TextView started with.
        assertEquals(flags | Paint.UNDERLINE_TEXT_FLAG, message.getPaintFlags());
        click("Strike");
        assertEquals(flags | Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG, message.getPaintFlags());
        click("Underline");
        click("Strike");
        assertEquals(flags, message.getPaintFlags());
    }

    @Test
    public void shareSendsTheCardAsJpegThroughTheFileProvider() {
        File image = share();
        assertTrue(image.isFile());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is a content URI whose path mirrors the cache file's images/MessageStyler.jpg
        // under the file provider's authority, so the receiving app reads the same file share()
        // points at.
        assertEquals(Uri.parse("content://com.bravaro.suvichar.fileprovider/images/MessageStyler.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Message Styler", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.bravaro.suvichar",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void everyBoldAndItalicBranchAndAPickedFontGivingWayToDefault() {
        pickFont();
        // With a picked font in place, the clicks walk every transition: bold on, italic added,
        // bold off, bold back on, italic off, bold off; ending at NORMAL, the typeface must be
        // Typeface.DEFAULT itself, so clearing every style drops the picked font, and the second
        // part shows the same with italic alone.
        String[] clicks = {"Bold", "Italic", "Bold", "Bold", "Italic", "Bold"};
        int[] styles = {Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.ITALIC, Typeface.BOLD_ITALIC, Typeface.BOLD, Typeface.NORMAL};
        for (int i = 0; i < clicks.length; i++) {
            click(clicks[i]);
            assertStyle(styles[i]);
        }
        assertSame(Typeface.DEFAULT, message.getTypeface());

        pickFont();
        click("Italic");
        assertStyle(Typeface.ITALIC);
        click("Italic");
        assertSame(Typeface.DEFAULT, message.getTypeface());
    }

    @Test
    public void spacingButtonsStepTheSpacingAndTheSeventhClickWrapsToOneAndZero() {
        click("Lines");
        click("Letters");
        // Each Lines click adds 0.1 to the line spacing multiplier from 1 and each Letters click
        // adds 0.05 to letter spacing from 0; six clicks reach 1.6 and 0.3, and the seventh wraps
        // both back to exactly 1 and 0, checked with no tolerance.
        assertEquals(1.1f, message.getLineSpacingMultiplier(), 0.001f);
        assertEquals(0.05f, message.getLetterSpacing(), 0.001f);
        for (int i = 1; i < 6; i++) {
            click("Lines");
            click("Letters");
        }
        assertEquals(1.6f, message.getLineSpacingMultiplier(), 0.001f);
        assertEquals(0.3f, message.getLetterSpacing(), 0.001f);
        click("Lines");
        click("Letters");
        assertEquals(1f, message.getLineSpacingMultiplier(), 0f);
        assertEquals(0f, message.getLetterSpacing(), 0f);
    }

    @Test
    public void colorPickerCancelShowsToastAndChangesNothing() {
        int textColor = message.getCurrentTextColor();
        Drawable cardBackground = card.getBackground();
        click("Color");
        // The negative button takes the picker's cancel path, which must only show a toast and
        // leave text colour and card background as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Color Picker Closed", ShadowToast.getTextOfLatestToast());
        assertEquals(textColor, message.getCurrentTextColor());
        assertSame(cardBackground, card.getBackground());
    }

    @Test
    public void sharedJpegIsTheCardPlusTenAndASecondShareOverwritesIt() throws Exception {
        File image = share();
        byte[] first = Files.readAllBytes(image.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(first, 0, first.length);
        // The image is 10 pixels larger than the card each way: a 600 by 300 card gives a 610 by
        // 310 JPEG.
        assertEquals(card.getWidth() + 10, bitmap.getWidth());
        assertEquals(card.getHeight() + 10, bitmap.getHeight());

        click("Bold");
        share();
        // After the second share the folder still holds just the one file, and its bytes differ
        // because bold text changed the drawing, so the file was rewritten in place, not added
        // beside the first.
        assertArrayEquals(new String[] {"MessageStyler.jpg"}, image.getParentFile().list());
        assertFalse(Arrays.equals(first, Files.readAllBytes(image.toPath())));
    }
}
