/*
 * The rules a payslip password must follow: printable ASCII letters, digits and symbols only,
 * without spaces; 6 to 20 characters holding at least one letter and one digit.
 */
package kd.swc.hspp.business.login;

import java.util.regex.Pattern;

public class CheckPasswordHelper {
    private static final Pattern LEGAL = Pattern.compile("[\\x21-\\x7E]+");

    private static final Pattern RULE = Pattern.compile("(?=.*[A-Za-z])(?=.*\\d).{6,20}");

    public static boolean checkPasswordLegal(String password) {
        return password != null && LEGAL.matcher(password).matches();
    }

    public static boolean checkPasswordRule(String password) {
        return password != null && RULE.matcher(password).matches();
    }
}
