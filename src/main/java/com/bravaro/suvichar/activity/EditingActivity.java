/*
 * Lets the user restyle a message received in the "msg" intent extra and share it as a JPEG image.
 * onCreate loads the banner ad, then init binds the views, shows the text and collects the .ttf
 * names from the Font asset folder, and initAction registers this activity as listener for both
 * seek bars. Click handlers wired from the layout change gravity, bold and italic style, paint
 * flags, spacing, colours and font. Showing a seek bar sets isSelectedOpacity, so the one shared
 * onStopTrackingTouch knows whether progress means alpha or size. Sharing draws the scroll view
 * into a bitmap, writes it to the cache folder and sends it through a FileProvider URI.
 */
package com.bravaro.suvichar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bravaro.suvichar.R;
import com.bravaro.suvichar.classes.Constant;
import com.bravaro.suvichar.classes.Utils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditingActivity extends AppCompatActivity implements OnSeekChangeListener {
    TextView txtFullScreenMsg;
    /**
     * Colour last confirmed in the picker, starting at 0; it seeds the next picker dialog whether
     * text or background is being changed.
     */
    int DefaultColor;
    Context context;
    ScrollView scrollView;
    /**
     * Bare file names of the .ttf fonts under assets/Font, with no folder prefix; a grid position
     * in FontStyle and in its click listener indexes straight into this list.
     */
    ArrayList<String> items = new ArrayList<>();
    /**
     * Target of the next confirmed colour; each colour button sets it before opening the picker,
     * and onOk compares it against the two Constant values.
     */
    String colorSelection = Constant.textColorSelectDef;
    IndicatorSeekBar seekBarFontSize, seekBarOpacity;
    AdView adView;
    AdRequest adRequest;
    int AdTiming = 0;
    private float mTextSize = 16, mTextAlpha = 1;
    private boolean isSelectedOpacity = false;
    private Typeface mTypeface = Typeface.DEFAULT;
    /**
     * Spacing counters record taps since the last reset and make the spacing buttons cycle back
     * after six steps.
     */
    private int mTextStyle = Typeface.NORMAL, mLineSpacingCount = 0, mLetterSpacingCount = 0;
    private float mLineSpacingValue = 1, mLetterSpacingValue = 0;
    private CardView cvMsg;

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Styling changes are applied only when the finger lifts, once per drag, since onSeeking and
     * onStartTrackingTouch do nothing. Both seek bars report here, so isSelectedOpacity decides
     * what the progress means. Any exception is printed and the text keeps its previous look.
     */
    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        try {
            // A 14dp size in pixels serves as the fallback when size progress falls outside 5..22.
            float size = getResources().getDimension(R.dimen._14dp);

            if (isSelectedOpacity) {
                // progress values outside 2..10 keep the default size value as alpha
                float opacityLevel = size;
                // Progress n becomes alpha n/10, e.g. progress 7 gives setAlpha(0.7), and 10 gives
                // fully opaque.
                switch (seekBar.getProgress()) {
                    case 2:
                        opacityLevel = 0.2f;
                        break;
                    case 3:
                        opacityLevel = 0.3f;
                        break;
                    case 4:
                        opacityLevel = 0.4f;
                        break;
                    case 5:
                        opacityLevel = 0.5f;
                        break;
                    case 6:
                        opacityLevel = 0.6f;
                        break;
                    case 7:
                        opacityLevel = 0.7f;
                        break;
                    case 8:
                        opacityLevel = 0.8f;
                        break;
                    case 9:
                        opacityLevel = 0.9f;
                        break;
                    case 10:
                        opacityLevel = 1;
                        break;
                }
                txtFullScreenMsg.setAlpha(opacityLevel);
            } else {
                // Progress n picks the dimension resource _ndp, e.g. progress 18 reads
                // R.dimen._18dp; progress below 5 or above 22 leaves the 14dp fallback.
                if (seekBar.getProgress() == 5) {
                    size = getResources().getDimension(R.dimen._5dp);

                } else if (seekBar.getProgress() == 6) {
                    size = getResources().getDimension(R.dimen._6dp);

                } else if (seekBar.getProgress() == 7) {
                    size = getResources().getDimension(R.dimen._7dp);

                } else if (seekBar.getProgress() == 8) {
                    size = getResources().getDimension(R.dimen._8dp);

                } else if (seekBar.getProgress() == 9) {
                    size = getResources().getDimension(R.dimen._9dp);

                } else if (seekBar.getProgress() == 10) {
                    size = getResources().getDimension(R.dimen._10dp);

                } else if (seekBar.getProgress() == 11) {
                    size = getResources().getDimension(R.dimen._11dp);

                } else if (seekBar.getProgress() == 12) {
                    size = getResources().getDimension(R.dimen._12dp);

                } else if (seekBar.getProgress() == 13) {
                    size = getResources().getDimension(R.dimen._13dp);

                } else if (seekBar.getProgress() == 14) {
                    size = getResources().getDimension(R.dimen._14dp);

                } else if (seekBar.getProgress() == 15) {
                    size = getResources().getDimension(R.dimen._15dp);

                } else if (seekBar.getProgress() == 16) {
                    size = getResources().getDimension(R.dimen._16dp);

                } else if (seekBar.getProgress() == 17) {
                    size = getResources().getDimension(R.dimen._17dp);

                } else if (seekBar.getProgress() == 18) {
                    size = getResources().getDimension(R.dimen._18dp);

                } else if (seekBar.getProgress() == 19) {
                    size = getResources().getDimension(R.dimen._19dp);

                } else if (seekBar.getProgress() == 20) {
                    size = getResources().getDimension(R.dimen._20dp);

                } else if (seekBar.getProgress() == 21) {
                    size = getResources().getDimension(R.dimen._21dp);

                } else if (seekBar.getProgress() == 22) {
                    size = getResources().getDimension(R.dimen._22dp);

                }
                Log.e("MsgActivity - Text size", seekBar.getProgress() + "");
                // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to
                // avoid a second density scaling.
                txtFullScreenMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad view is made visible only in onAdLoaded; a failed load leaves it as the layout
     * declared it.
     */
    public void loadBannerAd() {
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        context = this;
        // init must run before initAction, because initAction uses the seek bar fields that init
        // binds.
        loadBannerAd();
        init();
        initAction();
    }

    private void init() {
        txtFullScreenMsg = findViewById(R.id.txtFullScreenMsg);
        scrollView = findViewById(R.id.scrollView);
        seekBarFontSize = findViewById(R.id.seekBarFontSize);
        seekBarOpacity = findViewById(R.id.seekBarOpacity);
        cvMsg = findViewById(R.id.cvMsg);
        txtFullScreenMsg.setText(getIntent().getStringExtra("msg"));


        try {
            // list returns names relative to the Font folder; only .ttf entries are kept, and an
            // IOException leaves the list empty or partial, so the font dialog shows fewer cells.
            for (String fileName : getAssets().list("Font")) {
                if (fileName.endsWith(".ttf")) {
                    items.add(fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initAction() {
        seekBarFontSize.setOnSeekChangeListener(this);
        seekBarOpacity.setOnSeekChangeListener(this);
    }

    public void onBackPress(View view) {
        finish();
    }

    public void fontStyleClick(View view) {
        // Each formatting handler hides both seek bars first, so at most one of them is visible at
        // a time.
        hideAllFormatTextChildItem();
        openFontStyle();
        Utils.onClickCopy(context);
    }

    public void BackGrundColorChangeClick(View view) {
        hideAllFormatTextChildItem();
        Utils.onClickWapp(context);
        colorSelection = Constant.bgColorSelectDef;
        OpenColorPickerDialog(false);
    }

    public void textColorChangeClick(View view) {
        hideAllFormatTextChildItem();
        Utils.onClickWapp(context);
        colorSelection = Constant.textColorSelectDef;
        OpenColorPickerDialog(false);
    }

    public void imageSharingClick(View view) {
        hideAllFormatTextChildItem();
        Utils.onClickShare(context);
        ShareImage();
    }

    public void FontSizeClick(View view) {
        Utils.onClickWapp(context);
        hideAllFormatTextChildItem();
        // Clearing the flag before showing the size bar makes onStopTrackingTouch read its
        // progress as a size.
        isSelectedOpacity = false;
        mTextSize = getResources().getDimension(R.dimen._14dp);
        seekBarFontSize.setVisibility(View.VISIBLE);
    }

    public void FontOpacityClick(View view) {
        Utils.onClickWapp(context);
        hideAllFormatTextChildItem();
        // With the flag set, the next lifted seek bar is read as opacity.
        isSelectedOpacity = true;
        seekBarOpacity.setVisibility(View.VISIBLE);
        mTextAlpha = 1;
    }

    public void FontLeftAlignClick(View view) {
        Utils.onClickWapp(context);
        hideAllFormatTextChildItem();
        txtFullScreenMsg.setGravity(Gravity.START);
    }

    public void FontCenterAlignClick(View view) {
        Utils.onClickWapp(context);
        hideAllFormatTextChildItem();
        txtFullScreenMsg.setGravity(Gravity.CENTER);
    }

    public void FontRightAlignClick(View view) {
        Utils.onClickWapp(context);
        hideAllFormatTextChildItem();
        txtFullScreenMsg.setGravity(Gravity.END);
    }

    /**
     * Toggles bold on top of the current style: BOLD_ITALIC becomes ITALIC, BOLD becomes NORMAL,
     * ITALIC becomes BOLD_ITALIC, anything else becomes BOLD. In the BOLD case the face is reset
     * to Typeface.DEFAULT, so a font picked from the dialog is replaced.
     */
    public void FontBoldClick(View view) {
        Utils.onClickWapp(context);
        hideAllFormatTextChildItem();
        mTypeface = txtFullScreenMsg.getTypeface();
        if (mTypeface.getStyle() == Typeface.BOLD_ITALIC) {
            mTextStyle = Typeface.ITALIC;
        } else if (mTypeface.getStyle() == Typeface.BOLD) {
            mTypeface = Typeface.DEFAULT;
            mTextStyle = Typeface.NORMAL;
        } else if (mTypeface.getStyle() == Typeface.ITALIC) {
            mTextStyle = Typeface.BOLD_ITALIC;
        } else {
            mTextStyle = Typeface.BOLD;
        }

        // The two-argument setTypeface derives the styled variant from the base face, synthesising
        // bold or italic when the face has no such variant.
        txtFullScreenMsg.setTypeface(mTypeface, mTextStyle);
    }

    /**
     * Toggles italic the same way as FontBoldClick: BOLD_ITALIC ends as BOLD, ITALIC becomes
     * NORMAL on Typeface.DEFAULT, BOLD becomes BOLD_ITALIC, anything else becomes ITALIC. Unlike
     * the bold handler, it leaves the seek bars as they are.
     */
    public void FontItalicCLick(View view) {
        Utils.onClickWapp(context);
        mTypeface = txtFullScreenMsg.getTypeface();
        if (mTypeface.getStyle() == Typeface.BOLD_ITALIC) {
            mTextStyle = Typeface.NORMAL;
            mTextStyle = Typeface.BOLD;
        } else if (mTypeface.getStyle() == Typeface.ITALIC) {
            mTypeface = Typeface.DEFAULT;
            mTextStyle = Typeface.NORMAL;
        } else if (mTypeface.getStyle() == Typeface.BOLD) {
            mTextStyle = Typeface.BOLD_ITALIC;
        } else {
            mTextStyle = Typeface.ITALIC;
        }

        txtFullScreenMsg.setTypeface(mTypeface, mTextStyle);
    }

    public void FontUnderlinesCLick(View view) {
        Utils.onClickWapp(context);

        // Setting or clearing only the underline bit keeps the other paint flags, such as
        // strike-through, intact.
        if (txtFullScreenMsg.getPaint().isUnderlineText()) {
            txtFullScreenMsg.setPaintFlags(txtFullScreenMsg.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        } else {
            txtFullScreenMsg.setPaintFlags(txtFullScreenMsg.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public void FontStrockCLick(View view) {
        Utils.onClickWapp(context);

        // Same bit toggle as underline, applied to the strike-through flag.
        if (txtFullScreenMsg.getPaint().isStrikeThruText()) {
            txtFullScreenMsg.setPaintFlags(txtFullScreenMsg.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            txtFullScreenMsg.setPaintFlags(txtFullScreenMsg.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Cycles the line-height multiplier 1.0, 1.1 … 1.6 over six taps; the seventh tap resets the
     * count to 0 and the value to 1.
     */
    public void LineSpacingCLick(View view) {
        Utils.onClickWapp(context);

        if (mLineSpacingCount != 6) {
            ++mLineSpacingCount;
            mLineSpacingValue += 0.1f;
        } else {
            mLineSpacingCount = 0;
            mLineSpacingValue = 1;
        }
        // No extra pixels are added; only the multiplier changes the spacing.
        txtFullScreenMsg.setLineSpacing(0, mLineSpacingValue);
    }

    /**
     * Cycles letter spacing 0, 0.05 … 0.30 em over six taps; the seventh tap returns it to 0.
     */
    public void LatterSpacingClick(View view) {
        Utils.onClickWapp(context);
        if (mLetterSpacingCount != 6) {
            ++mLetterSpacingCount;
            mLetterSpacingValue += 0.05f;
        } else {
            mLetterSpacingCount = 0;
            mLetterSpacingValue = 0;
        }
        // setLetterSpacing, measured in ems, exists only from API 21. Older devices widen the text
        // instead, by a horizontal text scale of 1 plus the same number.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtFullScreenMsg.setLetterSpacing(mLetterSpacingValue);
        } else {
            txtFullScreenMsg.setTextScaleX(1 + mLetterSpacingValue);
        }

    }

    private void hideAllFormatTextChildItem() {
        seekBarFontSize.setVisibility(View.GONE);
        seekBarOpacity.setVisibility(View.GONE);
    }

    /**
     * Grid adapter over items; getItem returns the position rather than the name. getView inflates
     * a new cell on every call, ignoring the recycled view, and loads its typeface from assets
     * each time. The viewHoder field is overwritten by each call.
     */
    class FontStyle extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public FontStyle(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.grid_font_style, null);
            viewHoder = new ViewHoder();
            viewHoder.txtFontStyle1 = view.findViewById(R.id.txtFontStyle1);
            // The asset path is rebuilt as "Font/" plus the listed name, matching the folder
            // scanned in init.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "Font/" + items.get(position));
            viewHoder.txtFontStyle1.setTypeface(type);
            return view;
        }

        ViewHoder viewHoder;

        public class ViewHoder {
            TextView txtFontStyle1;

        }
    }

    /**
     * Shows a cancelable dialog whose grid previews each font in its own face; tapping a cell
     * applies that font and closes the dialog, and the close button only dismisses it.
     */
    public void openFontStyle() {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.font_dailog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        GridView gridStyle = view.findViewById(R.id.GridFontStyle);
        ImageButton btnCloseFont = view.findViewById(R.id.btnCloseFont);
        gridStyle.setAdapter(new FontStyle(context));

        btnCloseFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        gridStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The same "Font/" path as the adapter, indexed by the tapped position, so the
                // applied font matches the preview.
                Typeface type = Typeface.createFromAsset(context.getAssets(), "Font/" + items.get(i));
                txtFullScreenMsg.setTypeface(type);
                txtFullScreenMsg.invalidate();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Both callers in this class pass false, so the picker opens without an alpha control,
     * starting at DefaultColor.
     */
    public void OpenColorPickerDialog(boolean AlphaSupport) {
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(context, DefaultColor, AlphaSupport, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // Cancelling leaves the text colour, background and DefaultColor unchanged.
                Toast.makeText(context, "Color Picker Closed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Stored before applying so the next picker opens at this colour, whichever target
                // it was chosen for.
                DefaultColor = color;
                if (colorSelection.equals(Constant.textColorSelectDef)) {
                    txtFullScreenMsg.setTextColor(color);
                } else if (colorSelection.equals(Constant.bgColorSelectDef)) {
                    cvMsg.setBackgroundColor(color);
                }
            }
        });
        ambilWarnaDialog.show();
    }

    private void ShareImage() {
        // The bitmap is 10 pixels wider and taller than the card, e.g. a 600x400 card yields a
        // 610x410 bitmap, into which the whole scroll view is drawn from its top-left corner.
        int width = cvMsg.getWidth() + 10;
        int height = cvMsg.getHeight() + 10;

        Bitmap drawingCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(drawingCache);
        scrollView.draw(c);

        // A fixed name, the app name with spaces removed, means each share overwrites the same
        // cached JPEG.
        File f = getFile(getCacheDir(), getString(R.string.app_name).replace(" ", "") + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // JPEG at quality 90; the file is flushed and closed before the URI is handed to
            // another app.
            drawingCache.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            // getUriForFile throws IllegalArgumentException unless a provider with this authority
            // exposes the cache images folder; the catch below then only logs it.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The shared text is the app_link string followed directly by the package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_link) + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
        } catch (Exception e) {
            // Any failure while writing the file or building the intent is logged, and no chooser
            // appears.
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
    }

    /**
     * Creates the images subfolder on first use; the result of mkdirs is not checked, so a failure
     * only shows up later when the stream opens.
     */
    private File getFile(File directory, String imageFileName) {
        File imagesDirectory = new File(directory, "images");
        if (!imagesDirectory.exists()) {
            imagesDirectory.mkdirs();
        }
        return new File(imagesDirectory, imageFileName);
    }
}
