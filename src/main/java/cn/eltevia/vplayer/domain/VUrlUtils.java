/*
 * Builds the four combo-service request URLs by prefixing BASE_URL to a path template and filling
 * in app, uid, pc and any extra values with String.format. The query-list variants put the code
 * list or data in the URL, while the POST variants leave it out so callers send it as a form
 * field. Values are inserted as given, without URL encoding.
 */
package cn.eltevia.vplayer.domain;

public class VUrlUtils {

  /**
   * Must be set through setBaseUrl before any format call; while it is null, string concatenation
   * makes the URL start with the text "null".
   */
  private static String BASE_URL = null;

  private static final boolean DEBUG = true;

  public static void setBaseUrl(String baseUrl) {
    BASE_URL = baseUrl;
  }

  /**
   * sport_level uses %s, so the int argument is written as a plain decimal, for example 3 becomes
   * "3".
   */
  private static String CHECK_AGENDA = "/combo/checkagenda?app=%s&uid=%s&pc=%s&sport_level=%s";
  private static String GET_AGENDA = "/combo/getagenda?app=%s&uid=%s&pc=%s&sport_level=%s&codelist=%s";
  private static String GET_AGENDA_POST = "/combo/getagenda?app=%s&uid=%s&pc=%s&sport_level=%s";

  /**
   * The data value here is the combo-version JSON that checkCombo otherwise posts; VPlayerFetcher
   * uses this form only for logging.
   */
  private static String CHECK_COMBO = "/combo/checkcombo?app=%s&uid=%s&pc=%s&data=%s";
  private static String CHECK_COMBO_POST = "/combo/checkcombo?app=%s&uid=%s&pc=%s";
  private static String GET_COMBO = "/combo/getcombo?app=%s&uid=%s&pc=%s&codelist=%s";
  private static String GET_COMBO_POST = "/combo/getcombo?app=%s&uid=%s&pc=%s";

  public static String formatCheckAgendaUrl(String appId, String uid, String pc, int sportLevel) {
    return String.format(BASE_URL + CHECK_AGENDA, appId, uid, pc, sportLevel);
  }

  public static String formatGetAgendaUrl(String appId, String uid, String pc, int sportLevel, String codeList) {
    return String.format(BASE_URL + GET_AGENDA, appId, uid, pc, sportLevel, codeList);
  }

  public static String formatGetAgendaUrl(String appId, String uid, String pc, int sportLevel) {
    return String.format(BASE_URL + GET_AGENDA_POST, appId, uid, pc, sportLevel);
  }

  public static String formatCheckComboUrl(String appId, String uid, String pc, String codeList) {
    return String.format(BASE_URL + CHECK_COMBO, appId, uid, pc, codeList);
  }

  /**
   * Used for the actual getCombo POST; the overload with codeList serves only for logging.
   */
  public static String formatGetComboUrl(String appId, String uid, String pc) {
    return String.format(BASE_URL + GET_COMBO_POST, appId, uid, pc);
  }

  public static String formatGetComboUrl(String appId, String uid, String pc, String codeList) {
    return String.format(BASE_URL + GET_COMBO, appId, uid, pc, codeList);
  }

  public static String formatCheckComboUrl(String appId, String uid, String pc) {
    return String.format(BASE_URL + CHECK_COMBO_POST, appId, uid, pc);
  }

}
