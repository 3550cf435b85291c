/*
 * Represents one customer address. It can be built in three ways: from a server JSON object,
 * empty, or from an Android Parcel, and writeToParcel writes it back out. The Parcel path restores
 * exactly the fields that writeToParcel stored. toUpdateOnServer and checkoutAddressType live only
 * in memory and are not carried through a Parcel.
 */
package com.obvizo.v2.core.users.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBCustomerAddress implements Parcelable {

    /**
     * The JSON constructor picks CHECKOUT_ADDRESS_NORMAL; nothing in this class sets
     * CHECKOUT_ADDRESS_FAST.
     */
    public enum CheckoutAddressType {
        CHECKOUT_ADDRESS_NORMAL,
        CHECKOUT_ADDRESS_FAST
    }

    /**
     * Used as the key of GBCustomer's address map; it is "" when the JSON has no id.
     */
    private String id; //address id
    public boolean isShipping;
    public String prefix;
    public String firstName;
    public String middleName;
    public String lastName;
    public String suffix;
    public String street;
    public String city;
    public String zipcode;
    public String state;
    public String country;
    public String extra;
    public String localizedAddress;
    public String company;
    public String vatNumber;
    public String email;

    public boolean toUpdateOnServer;
    public CheckoutAddressType checkoutAddressType;


    /**
     * Missing keys fall back to defaults: id to "", isShipping to true, and the other strings to
     * the "" default passed to Utils. toUpdateOnServer starts false and checkoutAddressType starts
     * NORMAL.
     */
    public GBCustomerAddress(JSONObject pJsonAddress) {
        id = pJsonAddress.optString("id", "");
        isShipping = pJsonAddress.optBoolean("is_shipping", true);
        prefix = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "prefix", "");
        firstName = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "first_name", "");
        middleName = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "middle_name", "");
        lastName = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "last_name", "");
        suffix = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "suffix", "");
        street = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "street", "");
        city = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "city", "");
        zipcode = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "zipcode", "");
        state = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "state", "");
        country = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "country", "");
        extra = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "extra", "");
        localizedAddress = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "localized_address", "");
        company = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "company", "");
        vatNumber = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "vat_number", "");
        email = Utils.retrieveStringValueFromJsonObject(pJsonAddress, "email", "");

        toUpdateOnServer = false;
        checkoutAddressType = CheckoutAddressType.CHECKOUT_ADDRESS_NORMAL;
    }

    /**
     * Every string becomes "" and isShipping becomes true, but checkoutAddressType is left null,
     * unlike in the JSON constructor.
     */
    public GBCustomerAddress() {
        id = "";
        isShipping = true;
        prefix = "";
        firstName = "";
        middleName = "";
        lastName = "";
        suffix = "";
        street = "";
        city = "";
        zipcode = "";
        state = "";
        country = "";
        extra = "";
        localizedAddress = "";
        company = "";
        vatNumber = "";
        email = "";
        toUpdateOnServer = false;

    }

    /**
     * Reads the flag byte and sixteen strings in exactly the order writeToParcel writes them;
     * reordering either side alone misreads every later field. toUpdateOnServer is left false and
     * checkoutAddressType is left null.
     */
    protected GBCustomerAddress(Parcel in) {
        id = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        isShipping = in.readByte() != 0;
        prefix = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        suffix = in.readString();
        street = in.readString();
        city = in.readString();
        zipcode = in.readString();
        state = in.readString();
        country = in.readString();
        extra = in.readString();
        localizedAddress = in.readString();
        company = in.readString();
        vatNumber = in.readString();
        email = in.readString();
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild single instances and
     * arrays when unparcelling.
     */
    public static final Creator<GBCustomerAddress> CREATOR = new Creator<GBCustomerAddress>() {
        @Override
        public GBCustomerAddress createFromParcel(Parcel in) {
            return new GBCustomerAddress(in);
        }

        @Override
        public GBCustomerAddress[] newArray(int size) {
            return new GBCustomerAddress[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getFirstName() {return firstName;}

    public String getMiddleName() {return middleName;}

    public String getLastName() {return lastName;}

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getLocalizedAddress() {
        return localizedAddress;
    }

    public String getCompany() {
        return company;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public String getExtra() {return extra;}

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (isShipping ? 1 : 0));
        dest.writeString(prefix);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(suffix);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(zipcode);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(extra);
        dest.writeString(localizedAddress);
        dest.writeString(company);
        dest.writeString(vatNumber);
        dest.writeString(email);
    }
}
