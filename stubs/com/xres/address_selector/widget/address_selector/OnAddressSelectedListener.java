// Part of the stand-in for the address_selector library (not served): told the four places picked.
package com.xres.address_selector.widget.address_selector;

public interface OnAddressSelectedListener {
    void onAddressSelected(AddressSelector selector, Area province, Area city, Area county, Area street);
}
