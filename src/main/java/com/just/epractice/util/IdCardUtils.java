/*
 * Checks 15- and 18-character identity numbers and reads the birth date and sex digit from them.
 * isValid relies on checkIdCard, which tests length, then that the digits parse as a number, then
 * the date part, and for 18 characters a weighted checksum. The first failing test sets the code
 * it returns. getBirthday and getGender only slice the trimmed string by position.
 */
package com.just.epractice.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @Description: 身份证号
 */

public class IdCardUtils {
    /**
     * 验证码校验
     *
     * @return 真：校验通过，假：校验失败
     */
    private static boolean checkChecksum(String id) {

        if (id == null || "".equals(id)) {
            return false;
        }

        // 加权因子
        int[] wi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};

        if (id.length() != 18) {
            return false;
        }
        char[] ch = id.toCharArray();

        int sum = 0;
        for (int i = 0; i < ch.length; i++) {
            // Each char becomes its digit by subtracting '0' (48), so '7' gives 7. An uppercase
            // 'X' counts as 10, and any other non-digit, lowercase 'x' included, fails at once.
            // checkIdCard calls this only after the first 17 chars have parsed as a number.
            int c = ch[i];
            // 最后一位 可能 大写的X
            if (c == 'X') {
                c = 10;
            } else {
                if (c < '0' || c > '9') {
                    return false;
                }
                c -= 48;
            }
            sum += c * wi[i];
        }
        // The number passes when the weighted sum leaves remainder 1 modulo 11. A sum of 100
        // passes (100 % 11 = 1); a sum of 99 fails.
        return sum % 11 == 1;// 验证码校验规则
    }

    /**
     * 判断一个日期是否合法
     */
    private static boolean isValidDate(String yyyy, String mm, String dd) {
        SimpleDateFormat dateFormate = new SimpleDateFormat("yyyyMMdd");
        // With strict parsing, out-of-range fields are rejected: 19900230 fails because February
        // has no 30th, where lenient parsing would roll it into March.
        dateFormate.setLenient(false);//设置是否严格执行
        try {
            dateFormate.parse(yyyy + mm + dd);
        } catch (ParseException pe) {
            return false;
        }
        return true;
    }

    /**
     * 身份证合法性校验
     *
     * @return 0：通过，1：长度不对，2：日期不对，3：校验码不对, 4: 异常, 5: 非数字
     */
    private static int checkIdCard(String id) {
        int flag = 0;
        String yyyy, mm, dd;
        try {
            if (id == null || (id.length() != 15 && id.length() != 18)) {
                // 身份证按15或18位
                flag = 1;
            } else {
                if (id.length() == 15) {
                    if (!isNumeric(id)) {
                        flag = 5;
                    } else {
                        // 验证日期部分
                        yyyy = "19" + id.substring(6, 8);
                        // Fifteen characters carry a two-digit year at positions 6-7, read as
                        // 19xx, so '90' becomes 1990. No checksum is tested for this length.
                        mm = id.substring(8, 10);
                        dd = id.substring(10, 12);

                        // 判断一个日期是否合法
                        if (!isValidDate(yyyy, mm, dd)) {
                            flag = 2;
                        }
                    }
                }
                if (id.length() == 18) {
                    // 验证前17位数字部分
                    if (!isNumeric(id.substring(0, 17))) {
                        flag = 5;
                    } else {
                        // 验证日期部分
                        yyyy = id.substring(6, 10);
                        mm = id.substring(10, 12);
                        dd = id.substring(12, 14);

                        // 判断一个日期是否合法
                        if (!isValidDate(yyyy, mm, dd)) {
                            flag = 2;
                        } else {
                            // 验证校验码
                            if (!checkChecksum(id)) {
                                flag = 3;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            flag = 4;
        }

        return flag;
    }

    /**
     * Only code 0 counts as valid. The input is not trimmed here, so surrounding spaces fail the
     * length test, unlike in getBirthday and getGender.
     */
    public static boolean isValid(String id) {
        return checkIdCard(id) == 0;
    }

    /**
     * 判断是否全是数字
     */
    private static boolean isNumeric(String idCard) {
        try {
            Long.parseLong(idCard);
        } catch (NumberFormatException ex) {
            return false;
        }
        return true;
    }

    /**
     * 根据身份证号码获得出生日期
     * 返回日期字符串
     */
    public static String getBirthday(String idCard) {
        String result = "";
        if (idCard == null || (idCard.trim().length() != 15 && idCard.trim().length() != 18)) {
            return result;
        }
        idCard = idCard.trim();
        // 15位身份证号
        if (idCard.length() == 15) {
            // Builds yyyy-MM-dd purely by position, with no digit or date check. '900101' at
            // positions 6-11 gives 1990-01-01.
            StringBuilder sb = new StringBuilder("19");
            sb.append(idCard.substring(6, 8)).append("-");
            sb.append(idCard.substring(8, 10)).append("-");
            sb.append(idCard.substring(10, 12));
            result = sb.toString();
        }
        // 18位证件
        else {
            StringBuilder sb = new StringBuilder();
            sb.append(idCard.substring(6, 10)).append("-");
            sb.append(idCard.substring(10, 12)).append("-");
            sb.append(idCard.substring(12, 14));
            result = sb.toString();
        }
        return result;
    }

    /**
     * 计算性别，0表示女，1表示男
     */
    public static String getGender(String idCard) {
        String result = "";
        if (idCard == null || (idCard.trim().length() != 15 && idCard.trim().length() != 18)) {
            return result;
        }
        idCard = idCard.trim();
        int iGender = 0;
        // 15位身份证号
        if (idCard.length() == 15) {
            // The sex digit is the last char for 15 characters and index 16 for 18.
            // Integer.valueOf throws NumberFormatException if that char is not a digit.
            iGender = Integer.valueOf(idCard.substring(14, 15));
        }
        // 18位证件
        else {
            iGender = Integer.valueOf(idCard.substring(16, 17));
        }
        // An odd digit gives "1" and an even one gives "0", so 3 gives "1" and 4 gives "0".
        result = String.valueOf(iGender % 2);
        return result;
    }

    /**
     * 测试数据集合
     */
    public static void printSamples(String[] args) {
        System.out.println("出生日期：" + getBirthday("110101900101123"));
        System.out.println("出生日期：" + getBirthday("110101199001011234"));
        System.out.println("性别：" + getGender("110101900101123"));
        System.out.println("性别：" + getGender("110101199001011234"));
    }
}
