/*
 * Holds a result code as a String and a list of AddressData in public fields; toString prints the
 * data first, then the code.
 */
package cn.norravia.json;

import cn.norravia.json.bean.AddressData;

import java.util.ArrayList;

public class AddressJson {
    public String RESULT_CODE;
    public ArrayList<AddressData> RESULT_DATA;

    @Override
    public String toString() {
        return "AddressJson [RESULT_DATA=" + RESULT_DATA + ", RESULT_CODE="
                + RESULT_CODE + "]";
    }
}
