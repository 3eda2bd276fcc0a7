/*
 * Fifteen int constants with consecutive values 2130837508 through 2130837522 give each animator
 * or motion-spec name its own fixed number.
 */
package app.ui.resources;

public final class AnimatorResIds {
  /**
   * Each field is a static final int set by a literal, so it is a compile-time constant that javac
   * copies into every referencing class; a changed value reaches callers only once they are
   * recompiled.
   */
  public static final int design_appbar_state_list_animator = 2130837508;

  public static final int design_fab_hide_motion_spec = 2130837509;

  public static final int design_fab_show_motion_spec = 2130837510;

  public static final int mtrl_btn_state_list_anim = 2130837511;

  public static final int mtrl_btn_unelevated_state_list_anim = 2130837512;

  public static final int mtrl_card_state_list_anim = 2130837513;

  public static final int mtrl_chip_state_list_anim = 2130837514;

  public static final int mtrl_extended_fab_change_size_motion_spec = 2130837515;

  public static final int mtrl_extended_fab_hide_motion_spec = 2130837516;

  public static final int mtrl_extended_fab_show_motion_spec = 2130837517;

  public static final int mtrl_extended_fab_state_list_animator = 2130837518;

  public static final int mtrl_fab_hide_motion_spec = 2130837519;

  public static final int mtrl_fab_show_motion_spec = 2130837520;

  public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837521;

  /**
   * The last value is exactly 14 above the first, which confirms the fifteen values are all
   * distinct.
   */
  public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837522;
}
