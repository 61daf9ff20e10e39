/*
 * Declares an empty abstract class with no constants or members.
 */
package jp.co.ixvomex.analyze;

public abstract class AnalyzeConst {

}
