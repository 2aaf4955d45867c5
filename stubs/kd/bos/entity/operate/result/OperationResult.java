/*
 * Stand-in for the platform's operation result, handed back by remote services as it is.
 */
package kd.bos.entity.operate.result;

public class OperationResult {
}
