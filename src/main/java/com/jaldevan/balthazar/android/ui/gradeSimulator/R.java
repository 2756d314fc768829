package com.jaldevan.balthazar.android.ui.gradeSimulator;

/** @noinspection ALL*/
public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int ic_save_white_24dp = 2131231403;

    private drawable() {
    }
  }

  public static final class id {
    public static final int activity_toolbar = 2131427416;

    public static final int activity_toolbar_title = 2131427417;

    public static final int background_section_footer = 2131427474;

    public static final int background_subsection = 2131427475;

    public static final int btn_validate = 2131427580;

    public static final int common_save = 2131427706;

    public static final int container = 2131427722;

    public static final int edit_selected_value = 2131427841;

    public static final int edit_value = 2131427843;

    public static final int guideline_08 = 2131428060;

    public static final int input_value = 2131428133;

    public static final int list_errorview = 2131428230;

    public static final int list_progressbar = 2131428233;

    public static final int list_recyclerview = 2131428234;

    public static final int recycler_view_disciplines = 2131428480;

    public static final int txt_coeff = 2131428709;

    public static final int txt_coeff_label = 2131428710;

    public static final int txt_discipline_name = 2131428718;

    public static final int txt_discipline_with_options_name = 2131428719;

    public static final int txt_error = 2131428723;

    public static final int txt_footer = 2131428725;

    public static final int txt_grade_label = 2131428726;

    public static final int txt_max_value = 2131428739;

    public static final int txt_options = 2131428750;

    public static final int txt_section_title = 2131428757;

    public static final int txt_section_total = 2131428758;

    public static final int txt_section_total_title = 2131428759;

    public static final int txt_subsection_title = 2131428766;

    private id() {
    }
    public static final int btn_reset=0x7f0b00e7;
    public static final int guideline=0x7f0b02d8;
    public static final int image=0x7f0b0304;
    public static final int txt_subtitle=0x7f0b059f;
    public static final int txt_title=0x7f0b05a3;
  }

  public static final class layout {
    public static final int activity_grade_simulator = 2131623980;

    public static final int fragment_grade_simulator = 2131624129;

    public static final int item_grade_simulator_discipline = 2131624215;

    public static final int item_grade_simulator_discipline_with_options = 2131624216;

    public static final int item_grade_simulator_form_footer = 2131624217;

    public static final int item_grade_simulator_section_footer = 2131624218;

    public static final int item_grade_simulator_section_title = 2131624219;

    public static final int item_grade_simulator_section_total = 2131624220;

    public static final int item_grade_simulator_subsection = 2131624221;

    public static final int view_grade_simulator_input = 2131624500;

    private layout() {
    }
    public static final int fragment_grade_simulator_results=0x7f0e02af;
  }

  public static final class menu {
    public static final int menu_grade_simulator = 2131755016;

    private menu() {
    }
  }
}
