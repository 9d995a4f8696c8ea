/*
 * Classifies a scanned code string by testing it against five regular expressions in a fixed
 * order, then pulls ids, tokens or hashes out of the first match. If none matches, it checks
 * whether the string is a website, and otherwise returns an unclassified result. Matching reuses
 * one CodeModel per pattern, built once in the static block, so repeated calls overwrite the same
 * shared objects. Matched and unclassified results also carry a user type read from stored
 * preferences.
 */
package com.torvolio.utils.codehelper;

import android.util.Log;

import com.google.gson.Gson;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeAnaliser
{
  private static final String JOB_DETAIL_PATTERN = "[0-9a-zA-Z]+(.pipapai).+(jobid=)[0-9]+";
  private static final String JOB_DETAIL_PATTERN2 = "(http://|https://)([^\\?]+)\\?jobid=([0-9]+)&companyid=([0-9]+)";
  private static final String JOB_INVITE_PATTERN = "(token=)[0-9a-zA-Z]+";
  private static final String BIND_COMPANY_PATTERN = "(company)[0-9]+";
  private static final String ADD_FRIEND_PATTERN = "(id=)[0-9]+(hash=)[0-9a-zA-Z]+";
  private static final String WEBSITE = "(http|https|www).+";
  private static final String tag = CodeAnaliser.class.getSimpleName();
  /**
   * One model per pattern, kept in the order they are added below. analysis returns these same
   * instances, so a result held from an earlier call changes on the next call. Fields such as
   * job_id keep values from earlier calls until they are overwritten.
   */
  private static ArrayList<CodeModel> codeModels = new ArrayList<>();

  static {
    ArrayList<String> list = new ArrayList<>();
    // Order decides precedence because the first pattern found wins: a URL with both jobid and
    // companyid is read as FOR_JOB_DETAIL2 before the looser job-detail pattern or the website
    // fallback can take it.
    Collections.addAll(list, JOB_DETAIL_PATTERN2,JOB_DETAIL_PATTERN, JOB_INVITE_PATTERN, BIND_COMPANY_PATTERN, ADD_FRIEND_PATTERN);
    for (String pattern : list) {
      CodeModel model = new CodeModel();
      model.pattern = Pattern.compile(pattern);
      if (pattern.equals(JOB_DETAIL_PATTERN)) {
        model.code_type = CodeType.FOR_JOB_DETAIL;
      } else if (pattern.equals(JOB_DETAIL_PATTERN2)) {
        model.code_type = CodeType.FOR_JOB_DETAIL2;
      } else if (pattern.equals(JOB_INVITE_PATTERN)) {
        model.code_type = CodeType.FOR_JOB_INVITE;
      } else if (pattern.equals(BIND_COMPANY_PATTERN)) {
        model.code_type = CodeType.FOR_BIND_COMPANY;
      } else if (pattern.equals(ADD_FRIEND_PATTERN)) {
        model.code_type = CodeType.FOR_ADD_FRIEND;
      }
      codeModels.add(model);
    }
  }

  /**
   * 将扫描到的二维码进行分析
   * @param or_code 扫描到的二维码原始字符串
   * @return 分析结果，二维码为空时返回 null
   */
  public static CodeModel analysis(String or_code)
  {
    // Input that EmptyUtils reports as empty yields null rather than a model.
    if (EmptyUtils.isEmpty(or_code)) {
      return null;
    }
    Log.e(tag, "or_code " + or_code);
    for (CodeModel model : codeModels) {
      Log.e(tag, "modle " + model.pattern);
      // This is written on every model the loop visits, including those that then fail to match.
      model.or_code = or_code;
      Matcher matcher = model.pattern.matcher(or_code);
      // find searches anywhere in the string, so the code may have text before or after the
      // matched part; only matched_str is parsed further.
      if (matcher.find()) {
        Log.e(tag, "p " + model.pattern);
        model.matched_str = matcher.group();
        realCode(model);
        Log.e(tag, " " + new Gson().toJson(model));
        return model;
      }
    }
    // Reached only when no pattern matched; lookingAt requires the string to start with http,
    // https or www, and this branch sets no user_type.
    Pattern pattern = Pattern.compile(WEBSITE);
    Matcher matcher = pattern.matcher(or_code);
    //判断当前字符串是否可以和模式进行匹配
    boolean b = matcher.lookingAt();
    if (b) {
      Log.e(tag, " Website ");
      CodeModel model = new CodeModel();
      model.or_code = or_code;
      model.code_type = CodeType.WEBSITE;
      return model;
    }
    Log.e(tag, " none ");
    // An unrecognized code gets a fresh model with a null code_type but a user_type, so callers
    // can still branch on the role.
    CodeModel model = new CodeModel();
    model.or_code = or_code;
    model.code_type = null;
    setUsertype(model);
    return model;
  }

  /**
   * Maps the stored "user_type" preference without regard to case: null or "jobseeker" gives
   * JOBSEEKR, and any other value, such as "hr", gives HR.
   */
  private static void setUsertype(CodeModel model) {

    String user_type = SP.create().get("user_type");
    if(user_type == null) {
      user_type = "JOBSEEKER";
    }else {
      user_type = user_type.toUpperCase();
    }
    if(user_type.equals("JOBSEEKER")) {
      model.user_type = UserType.JOBSEEKR;
    }else {
      model.user_type = UserType.HR;
    }


  }

  private static void realCode(CodeModel model)
  {
    // code_type is always set here, since each of the five patterns gets a type in the static
    // block and only matched models reach this switch.
    switch (model.code_type) {
    case FOR_JOB_DETAIL:
      // The leading alphanumeric run before ".melnofen" is taken as the company id;
      // "abc.melnofen.com/x?jobid=42" gives company "abc" and job "42".
      Matcher matcher1 = Pattern.compile("[0-9a-zA-Z]+").matcher(model.matched_str);
      // This succeeds because matched_str begins with the pattern's own leading alphanumeric run.
      matcher1.lookingAt();
      model.company_id = matcher1.group();
      Matcher matcher2 = Pattern.compile("(jobid=)[0-9]+").matcher(model.matched_str);
      matcher2.find();
      String job_id_or = matcher2.group();
      model.job_id = job_id_or.substring("jobid=".length());
      break;
    case FOR_BIND_COMPANY:
      // "company8801" gives company_id "8801".
      model.company_id = model.matched_str.substring("company".length());
      break;
    case FOR_JOB_INVITE:
      // "token=Ab3" gives invite_token "Ab3".
      model.invite_token = model.matched_str.substring("token=".length());
      break;
    case FOR_ADD_FRIEND:
      // The pattern has no separator between the id digits and "hash=", so "id=15hash=x9k" gives
      // man_id "15" and hash "x9k".
      Matcher matcher = Pattern.compile("(id=)[0-9]+").matcher(model.matched_str);
      matcher.find();
      String id_or = matcher.group();
      model.man_id = id_or.substring("id=".length());
      matcher = Pattern.compile("(hash=)[0-9a-zA-Z]+").matcher(model.matched_str);
      matcher.find();
      model.hash = matcher.group().substring("hash=".length());
      break;
      case FOR_JOB_DETAIL2:
        Matcher matcher3 = model.pattern.matcher(model.matched_str);
        matcher3.matches();
        matcher3.group(2);
        model.job_id = matcher3.group(3);
        model.company_id = matcher3.group(4);
        break;
    default:
      break;
    }

    // Every matched code also gets the current user type.
    setUsertype(model);

  }

  public static enum CodeType
  {
    FOR_JOB_DETAIL,FOR_JOB_DETAIL2, FOR_JOB_INVITE, FOR_BIND_COMPANY, FOR_ADD_FRIEND, WEBSITE;

    private CodeType()
    {
    }
  }

  public static enum UserType
  {
    JOBSEEKR, HR;

    private UserType()
    {
    }
  }

  /**
   * The private constructor and private pattern field keep creation and matching inside
   * CodeAnaliser. Callers read the public fields, which are filled only for the matched code_type.
   */
  public static class CodeModel
  {
    public String or_code;
    public CodeAnaliser.CodeType code_type;
    public CodeAnaliser.UserType user_type;
    public String matched_str;
    public String job_id;
    public String company_id;
    public String invite_token;
    public String man_id;
    public String hash;
    private Pattern pattern;
    private CodeModel() {}
  }
}
