/*
 * Single-method callback that hands an address string to its implementer.
 */
package cn.norravia.impl;

public interface AddressImpl {
    void getItemValue(String address);
}
