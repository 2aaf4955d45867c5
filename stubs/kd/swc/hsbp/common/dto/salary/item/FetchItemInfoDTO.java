/*
 * Stand-in for the salary platform's fetch item value of a slip.
 */
package kd.swc.hsbp.common.dto.salary.item;

public class FetchItemInfoDTO extends BaseItemInfoDTO {
}
