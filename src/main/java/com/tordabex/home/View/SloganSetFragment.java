/*
 * Drives two seek bars, one choosing among fifteen color resources and one setting transparency
 * from 0 to 100, and sends the resulting colorRes, transparency and unchanged sloganType on each
 * move. Starting values come from a constructor, or from the "slogan" int array saved in
 * onSaveInstanceState and read back in createView, which then wins over constructor values. The
 * listener is whichever the constructor gave, else the host context if it implements
 * SloganColorListener.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.wl.tkmanager.R;

/**
 * Edits a slogan's color and transparency and reports every change to the listener. The reported
 * colorRes is a color resource id.
 */
public class SloganSetFragment extends Fragment {
  private TextView transparencyText;
  /**
   * Fifteen entries; toColorRes maps the color bar's 0 to 150 range onto indexes 0 to 14.
   */
  private static final int[] sloganColors = {R.color.colorSlogan001,
      R.color.colorSlogan002,
      R.color.colorSlogan003,
      R.color.colorSlogan004,
      R.color.colorSlogan005,
      R.color.colorSlogan006,
      R.color.colorSlogan007,
      R.color.colorSlogan008,
      R.color.colorSlogan009,
      R.color.colorSlogan010,
      R.color.colorSlogan011,
      R.color.colorSlogan012,
      R.color.colorSlogan013,
      R.color.colorSlogan014,
      R.color.colorSlogan015,
  };

  /**
   * sloganType is only echoed back to the listener; colorRes is set in createView, so a
   * transparency change made before any color change still reports the color shown.
   */
  private int sloganType = 1, colorRes;
  private SeekBar colorSeekBar, transparencySeekBar;
  private int transparency = 0, colorProgress = 0;

  public int getColorProgress() {
    return colorProgress;
  }

  public int getTransparency() {
    return transparency;
  }

  private SeekBar.OnSeekBarChangeListener colorChangeListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
      // Keeps the raw progress so onSaveInstanceState can store it.
      colorProgress = i;
      colorRes = toColorRes(i);
      if (listener != null) {
        listener.onSloganChanged(colorRes, transparency, sloganType);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
  };

  private SeekBar.OnSeekBarChangeListener transparencyChangeListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
      // The label reads the seek bar's progress, not the field, so it is already current although
      // transparency is assigned on the next line.
      updateTransparencyText();
      transparency = i;
      if (listener != null) {

        listener.onSloganChanged(colorRes, transparency, sloganType);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
  };

  /**
   * Starts both bars at 0.
   */
  public SloganSetFragment(int sloganType, final SloganColorListener listener) {
    this.sloganType = sloganType;
    this.listener = listener;
    colorProgress = 0;
    transparency = 0;
  }

  public SloganSetFragment(int sloganType, int colorProgress, int transparency,
                           final SloganColorListener listener) {
    this.sloganType = sloganType;
    this.listener = listener;
    this.colorProgress = colorProgress;
    this.transparency = transparency;
  }

  /**
   * Used when the system recreates the fragment: the type and progress values come back from the
   * saved state in createView, and the listener is the host activity (onAttach).
   */
  public SloganSetFragment() {
  }

  private SloganColorListener listener;

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // A listener passed to a constructor takes priority; the context is used only when none was
    // given.
    if (listener == null && context instanceof SloganColorListener) {
      listener = (SloganColorListener) context;
    }
  }

  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Order is type, color progress, transparency; createView reads them back by these indexes.
    outState.putIntArray("slogan", new int[]{sloganType, colorProgress, transparency});
  }

  private View createView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      int[] saved = savedInstanceState.getIntArray("slogan");
      sloganType = saved[0];
      colorProgress = saved[1];
      transparency = saved[2];
    }
    View view = inflater.inflate(R.layout.fragment_slogen_set_color, null);
    transparencyText = view.findViewById(R.id.tv_transparency);
    colorSeekBar = view.findViewById(R.id.sb_color);
    colorSeekBar.setMax(150);
    // Progress is set before the listener is attached, so restoring the value sends no callback.
    colorSeekBar.setProgress(colorProgress);
    colorSeekBar.setOnSeekBarChangeListener(colorChangeListener);
    // Computed here because setting progress without a listener produced no color callback.
    colorRes = toColorRes(colorProgress);

    transparencySeekBar = view.findViewById(R.id.sb_transparency);
    transparencySeekBar.setMax(100);
    transparencySeekBar.setProgress(transparency);
    transparencySeekBar.setOnSeekBarChangeListener(transparencyChangeListener);
    updateTransparencyText();

    return view;
  }

  private void updateTransparencyText() {
    int trasparency = transparencySeekBar.getProgress();
    transparencyText.setText(String.format(StringUtils.getString(R.string.slogan_transparency), trasparency));
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    return createView(inflater, container, savedInstanceState);
  }

  public interface SloganColorListener {

    void onSloganChanged(int colorRes, int transparency, int type);
  }

  // Maps the seek bar progress (0-150) to one of the slogan color resources
  public int toColorRes(int i) {
    // Bands of ten, rounded up, then shifted down one: 0 to 10 give index 0, 11 to 20 give 1, and
    // 150 gives 15 minus 1, index 14. Input must stay within 0 to 150, the bar's max.
    double colorIndexbuf = Math.ceil((double) i / 10.0);
    LogUtils.d(colorIndexbuf);
    if (colorIndexbuf >= 1.0) {
      colorIndexbuf -= 1.0;
    }
    return sloganColors[(int) colorIndexbuf];
  }
}
