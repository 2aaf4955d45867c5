public class PayslipExample { public static void main(String[] a) {} }
