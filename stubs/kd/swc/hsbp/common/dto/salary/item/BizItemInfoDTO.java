/*
 * Stand-in for the salary platform's biz item value of a slip.
 */
package kd.swc.hsbp.common.dto.salary.item;

public class BizItemInfoDTO extends BaseItemInfoDTO {
}
