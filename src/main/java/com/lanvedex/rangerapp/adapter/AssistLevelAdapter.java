/*
 * Edits an ordered list of assist levels, percentages stored as Integers, with one slider row per
 * level in a RecyclerView. A user change on a slider is clamped between the neighbouring levels
 * and written into mItems. The change then redraws this row's line bitmap and its neighbours'
 * bitmaps, redraws the thumb label, marks the adapter modified and fires ThrustFactorModified.
 * Touching a slider reports the neighbours' bounds through ThrustFactorRange, and releasing
 * reports (0, 0). Levels enter as bytes via addAll and leave via getThrustFactors. mParent, set in
 * onAttachedToRecyclerView, must exist before any slider change because neighbour lookups use it.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.rangerapp.R;

public class AssistLevelAdapter extends RecyclerAdapterBase<Integer, AssistLevelAdapter.ViewHolder> {
    /**
     * Set by the first user slider change or by addAll with modified; cleared only by
     * thrustFactorsSaved.
     */
    private boolean mModified = false;
    private ThrustFactorModified mThrustFactorModified;
    private ThrustFactorRange mThrustFactorRange;
    /**
     * Used to find bound neighbour holders and the layout manager's visible range.
     */
    private RecyclerView mParent;

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Slider progress is offset by START: progress 45 means a level of 50.
         */
        private static final int START = 5;
        private static final int END = 100;
        AppCompatImageView assistBg;
        AppCompatSeekBar assistLevel;
        /**
         * Selects the pressed or normal thumb drawable and text colours in createThumbBitmap.
         */
        private boolean pressed = false;

        public ViewHolder(View itemView) {
            super(itemView);

            assistBg = itemView.findViewById(R.id.assist_bg);
            assistLevel = itemView.findViewById(R.id.assist_lvl);
        }

        /**
         * pos is captured by the listeners at bind time; every rebind replaces the listeners and
         * bitmaps.
         */
        public void initView(final int pos) {
            assistLevel.setProgress(getItem(pos) - START);
            // Posted to run later, once the view has a size; createAssisBg sizes its bitmap from
            // the view, and createBitmap rejects a zero width or height.
            assistBg.post(() -> assistBg.setImageBitmap(createAssisBg(pos)));
            assistLevel.setThumb(createThumbBitmap(pos));
            assistLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        int newProgress = progress + START;

                        if (!mModified) {
                            mModified = true;
                        }

                        // Clamp between neighbours: with neighbours 30 and 60, a drag to 70 stores
                        // 60 and a drag to 20 stores 30. The slider itself is not reset here.
                        if (pos > 0) {
                            newProgress = getItem(pos - 1) > newProgress ? getItem(pos - 1) : newProgress;

                        }
                        if (pos < getItemCount() - 1) {
                            newProgress = getItem(pos + 1) < newProgress ? getItem(pos + 1) : newProgress;
                        }
                        mItems.set(pos, newProgress);
                        // The row above draws its lower line toward this value, so it is redrawn
                        // directly if bound, or rebound through notifyItemChanged if not.
                        if (pos != 0) {
                            if (mParent.findViewHolderForAdapterPosition(pos - 1) != null) {
                                boolean delayed;

                                // When the row above is not fully on screen, its redraw is posted
                                // instead of done immediately.
                                delayed = ((LinearLayoutManager) mParent.getLayoutManager()).findFirstCompletelyVisibleItemPosition() > pos;

                                ((ViewHolder) mParent.findViewHolderForAdapterPosition(pos - 1)).setAssistBg(pos - 1, delayed);
                            } else {
                                notifyItemChanged(pos - 1);
                            }
                        }
                        assistBg.setImageBitmap(createAssisBg(pos));
                        if (pos != getItemCount() - 1) {
                            if (mParent.findViewHolderForAdapterPosition(pos + 1) != null) {
                                boolean delayed;

                                // Likewise, the redraw is posted when the row below lies past the
                                // last fully visible position.
                                delayed = ((LinearLayoutManager) mParent.getLayoutManager()).findLastCompletelyVisibleItemPosition() < pos;

                                ((ViewHolder) mParent.findViewHolderForAdapterPosition(pos + 1)).setAssistBg(pos + 1, delayed);
                            } else {
                                notifyItemChanged(pos + 1);
                            }
                        }
                        assistLevel.setThumb(createThumbBitmap(pos));
                        // Fired on each clamped change, so listeners get one call per progress
                        // step during a drag.
                        notifyThrustFactorModification();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            assistLevel.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressed = true;
                    assistLevel.setThumb(createThumbBitmap(pos));
                    // Bounds are in progress units: 0 to 95 by default, narrowed to the
                    // neighbours' levels minus START. For example, neighbours 30 and 60 give 25 to
                    // 55.
                    int min = 0, max = 95;
                    if (pos > 0) {
                        min = getItem(pos - 1) - START;
                    }
                    if (pos < getItemCount() - 1) {
                        max = getItem(pos + 1) - START;
                    }
                    notifyThrustFactorRange(min, max);
                }

                if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pressed = false;
                    assistLevel.setThumb(createThumbBitmap(pos));
                    // (0, 0) tells the range listener the touch has ended.
                    notifyThrustFactorRange(0, 0);
                }

                // Touches outside the neighbour range are consumed here, so the SeekBar never
                // receives them. ACTION_DOWN still sets pressed and reports the range first.
                return !isInRange(pos, event);
            });
        }

        private boolean isInRange(int pos, MotionEvent event) {
            if (pos > 0) {
                // Maps a neighbour's level to an x position on a track inset 25dp on each side
                // with 95 steps. With width 1000px and 25dp at 50px, level 24 gives (900/95)*19+50
                // = 230.
                final float margin = ((assistLevel.getWidth() - GTUtils.dpToPx(25.0F) * 2.0F) / 95.0F) * (getItem(pos - 1) - START) + GTUtils.dpToPx(25.0F);
                if (margin > event.getX()) {
                    return false;
                }

            }
            if (pos < getItemCount() - 1) {
                final float margin = ((assistLevel.getWidth() - GTUtils.dpToPx(25.0F) * 2.0F) / 95.0F) * (getItem(pos + 1) - START) + GTUtils.dpToPx(25.0F);
                if (margin < event.getX()) {
                    return false;
                }
            }

            return true;
        }

        /**
         * When delayed is true, the redraw is posted to run later instead of now.
         */
        public void setAssistBg(final int position, boolean delayed) {
            if (delayed) {
                assistBg.post(() -> assistBg.setImageBitmap(createAssisBg(position)));
            } else {
                assistBg.setImageBitmap(createAssisBg(position));
            }
        }

        /**
         * Draws half-segments that join this row's level to each neighbour's, with x =
         * (level-5)*width/95 in integer math. The upper line starts half a row above the top edge
         * and the lower one half a row below the bottom edge. Adjacent rows' halves therefore meet
         * at their shared edge: levels 30 and 50 at width 950 give x 250 and 450, crossing the
         * edge at 350.
         */
        private Bitmap createAssisBg(final int position) {
            final Bitmap bmp = Bitmap.createBitmap(assistBg.getWidth(), assistBg.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bmp);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(GTUtils.getColorByAttr(mContext, R.attr.colorPrimary));
            // A 3.5dp stroke converted to pixels.
            paint.setStrokeWidth(3.5f * mContext.getResources().getDisplayMetrics().density);

            // paint oben
            if (position != 0) {
                canvas.drawLine((getItem(position - 1) - START) * canvas.getWidth() / 95,
                        -canvas.getHeight() * .5f,
                        (getItem(position) - START) * canvas.getWidth() / 95,
                        canvas.getHeight() / 2,
                        paint);
            }

            // paint unten
            if (position != getItemCount() - 1) {
                canvas.drawLine((getItem(position + 1) - START) * canvas.getWidth() / 95,
                        canvas.getHeight() * 1.5f,
                        (getItem(position) - START) * canvas.getWidth() / 95,
                        canvas.getHeight() / 2,
                        paint);
            }

            return bmp;
        }

        /**
         * Renders the thumb as its drawable plus the row number (position+1), the level and " %".
         * Widths of "18" and "100" fix the layout, so the number and the " %" do not shift as the
         * level changes.
         */
        private BitmapDrawable createThumbBitmap(final int position) {
            Drawable assistThumb = ContextCompat.getDrawable(mContext, pressed ? R.drawable.assist_slider_pressed : R.drawable.assist_slider);
            final Bitmap bmp = Bitmap.createBitmap(assistThumb.getIntrinsicWidth(), assistThumb.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bmp);
            assistThumb.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            assistThumb.draw(canvas);
            final Paint paintThumbNumber = createTextPaint(14, R.attr.colorPrimary, "fonts/Typodermic-UniwarsRg-Regular.otf");
            final Paint paintThumbValue = createTextPaint(14, pressed ? R.attr.colorAttr_text : R.attr.colorAttr_text_dark, null);
            final Paint paintThumbPercent = createTextPaint(7, pressed ? R.attr.colorAttr_text : R.attr.colorAttr_text_dark, null);

            Rect boundNumber = new Rect();
            paintThumbNumber.getTextBounds("18", 0, 2, boundNumber);

            Rect boundValue = new Rect();
            paintThumbValue.getTextBounds(String.valueOf(getItem(position)), 0, String.valueOf(getItem(position)).length(), boundValue);

            Rect boundMax = new Rect();
            paintThumbValue.getTextBounds("100", 0, 3, boundMax);

            Rect boundPercent = new Rect();
            paintThumbPercent.getTextBounds(" %", 0, 2, boundPercent);

            // Baseline chosen to centre the sample number's height vertically.
            float yPos =  canvas.getHeight() / 2 + boundNumber.height() / 2;

            float xPosNumber, xPosValue, xPosPercente;

            // calc xPos
            xPosNumber = canvas.getWidth() / 2 - (boundNumber.width()+ boundMax.width() + boundPercent.width()) / 2;
            // The block of number, widest value and " %" is centred; " %" sits at its right end
            // and the level is right-aligned against it.
            xPosPercente= canvas.getWidth() / 2 + (boundNumber.width() + boundMax.width() + boundPercent.width()) / 2 - boundPercent.width();
            xPosValue = xPosPercente - boundValue.width();

            canvas.drawText(String.valueOf(position + 1), xPosNumber, yPos, paintThumbNumber);
            canvas.drawText(String.valueOf(getItem(position)), xPosValue, yPos, paintThumbValue);
            canvas.drawText(" %", xPosPercente, yPos, paintThumbPercent);

            return new BitmapDrawable(mContext.getResources(), bmp);
        }

        private Paint createTextPaint(int textSize, int color, String assetPath) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // textSize is in dp and scaled by display density into pixels.
            paint.setTextSize(textSize * mContext.getResources().getDisplayMetrics().density);
            paint.setColor(GTUtils.getColorByAttr(mContext, color));

            // Without an asset path the paint keeps the default typeface.
            if (assetPath != null) {
                paint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), assetPath));
            }

            return paint;
        }

        private void notifyThrustFactorModification() {
            if (mThrustFactorModified != null) {
                mThrustFactorModified.onThrustFactorModified();
            }
        }

        private void notifyThrustFactorRange(int min, int max) {
            if (mThrustFactorRange != null) {
                mThrustFactorRange.onShowThrustFactorRange(min, max);
            }
        }
    }

    public interface ThrustFactorModified {
        void onThrustFactorModified();
    }

    public interface ThrustFactorRange {
        void onShowThrustFactorRange(int min, int max);
    }

    public AssistLevelAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public AssistLevelAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AssistLevelAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_assistlevel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rebinding reruns initView, which rebuilds the bitmaps and listeners for the new
        // position.
        holder.initView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    /**
     * Replaces the contents; null leaves the list empty. Negative bytes are stored as 0, so a byte
     * written as 200, which reads as -56 signed, becomes 0.
     */
    public void addAll(byte[] data) {
        mItems.clear();
        if (data != null) {
            for (int level : data) {
                add(level < 0 ? 0 : level);
            }
        }
    }

    public void addAll(byte[] data, boolean modified) {
        addAll(data);
        // The refresh, the flag and the callback happen only when modified is true and a listener
        // is set; otherwise only the data is replaced.
        if (modified && mThrustFactorModified != null) {
            notifyDataSetChanged();
            mModified = true;
            mThrustFactorModified.onThrustFactorModified();
        }
    }

    public byte[] getThrustFactors() {
        byte[] assistLevel = new byte[getItemCount()];

        for (int i = 0; i < getItemCount(); i++) {
            // byteValue keeps the low 8 bits; levels from 0 to 100 fit unchanged.
            assistLevel[i] = getItem(i).byteValue();
        }

        return assistLevel;
    }

    public boolean isModified() {
        return mModified;
    }

    /**
     * Call after persisting getThrustFactors so isModified reports false until the next edit.
     */
    public void thrustFactorsSaved() {
        mModified = false;
    }

    public ThrustFactorModified getThrustFactorModified() {
        return mThrustFactorModified;
    }

    public void setThrustFactorModified(ThrustFactorModified thrustFactorModified) {
        mThrustFactorModified = thrustFactorModified;
    }

    public void removeThrustFactorModified() {
        mThrustFactorModified = null;
    }

    public ThrustFactorRange getThrustFactorRange() {
        return mThrustFactorRange;
    }

    public void setThrustFactorRange(ThrustFactorRange thrustFactorRange) {
        mThrustFactorRange = thrustFactorRange;
    }

    public void removeThrustFactorRange() {
        mThrustFactorRange = null;
    }
}
