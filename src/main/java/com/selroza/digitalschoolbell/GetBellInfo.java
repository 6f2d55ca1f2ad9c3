/*
 * Data for one license package; pDisPrice is computed by the caller, and isAgree marks accepted
 * terms.
 */
package com.selroza.digitalschoolbell;

public class GetBellInfo {
    String pName, pPrice, pDuration,pDiscount,pDisPrice;
    boolean isAgree=false;
}
