/*
 * Stand-in for the salary platform's support item value of a slip.
 */
package kd.swc.hsbp.common.dto.salary.item;

public class SupportItemInfoDTO extends BaseItemInfoDTO {
}
