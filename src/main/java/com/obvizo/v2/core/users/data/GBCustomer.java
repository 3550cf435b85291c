/*
 * Holds a store customer's profile and shipping addresses, filled from a server JSON object.
 * refreshCustomerFromJson is the only writer: it copies the scalar fields present in the JSON and
 * rebuilds the address map. The address getters, isAddressValid and getUserAddressesJSON then read
 * that map. getUserAddressesJSON turns the map back into a JSON object keyed by address id.
 * getFormattedBday reformats the stored birthday string from CUSTOMER_BDAY_FORMAT into a pattern
 * the caller chooses.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCustomer extends AbsCommerceBaseModel {

    private static final String TAG = "GBCustomer";

    /**
     * The quoted hyphens are literal, so a matching bday looks like "1990-04-07"; getFormattedBday
     * parses bday with this pattern.
     */
    public static final String CUSTOMER_BDAY_FORMAT = "yyyy'-'MM'-'dd";

    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String bday;

    /**
     * LinkedHashMap keeps the addresses in the order they arrive in the JSON array, and
     * getAllAddresses and getUserAddressesJSON reproduce that order. The map stays null until
     * refreshCustomerFromJson runs.
     */
    private Map<String, GBCustomerAddress> addressesMap; //key = customer address id, value = address
    /**
     * Read independently of the address array, so it can hold an id that is not in addressesMap;
     * isAddressValid checks for that.
     */
    private String defaultAddress; //Customer's default address id


    public GBCustomer(){
        super();
    }

    public GBCustomerStripeData getStripeData() { return null; }

    public void setPaymentData(GBCustomerStripeData pStripeData) {}

    /**
     * Each scalar field is overwritten only when its key is present, so keys absent from
     * pJsonCustomer leave the previous values in place, defaultAddress included. The address map,
     * by contrast, is always replaced.
     */
    public void refreshCustomerFromJson(JSONObject pJsonCustomer) {

        if (pJsonCustomer.has("id")) {
            id = Utils.retrieveStringValueFromJsonObject(pJsonCustomer, "id", "");
        }

        if (pJsonCustomer.has("first_name")) {
            firstName = Utils.retrieveStringValueFromJsonObject(pJsonCustomer, "first_name", "");
        }

        if (pJsonCustomer.has("last_name")) {
            lastName = Utils.retrieveStringValueFromJsonObject(pJsonCustomer, "last_name", "");
        }

        if (pJsonCustomer.has("email")) {
            email = Utils.retrieveStringValueFromJsonObject(pJsonCustomer, "email", "");
        }

        if (pJsonCustomer.has("phone")) {
            phone = Utils.retrieveStringValueFromJsonObject(pJsonCustomer, "phone", "");
        }

        if (pJsonCustomer.has("bday")) {
            bday = Utils.retrieveStringValueFromJsonObject(pJsonCustomer, "bday", "");
        }

        // Rebuilt unconditionally, so a JSON without shipping_address, or with an empty or
        // non-array value, leaves the customer with no addresses. An address repeated with the
        // same id replaces the earlier value but keeps the earlier position.
        addressesMap = new LinkedHashMap<String, GBCustomerAddress>();

        if (pJsonCustomer.has("shipping_address")) {
            JSONArray jsonArrayShippingAddress = pJsonCustomer.optJSONArray("shipping_address");
            if (jsonArrayShippingAddress != null && jsonArrayShippingAddress.length() > 0){
                for (int i = 0; i < jsonArrayShippingAddress.length(); i++) {
                    GBCustomerAddress customerAddress = new GBCustomerAddress(jsonArrayShippingAddress.optJSONObject(i));
                    addressesMap.put(customerAddress.getId(), customerAddress);
                }
            }
        }

        if(pJsonCustomer.has("default_shipping_address")) {
            defaultAddress = Utils.retrieveStringValueFromJsonObject(pJsonCustomer, "default_shipping_address", "");
        }
    }

    public String getId() {
        return this.id;
    }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public String getEmail() { return email; }

    public String getPhone() {
        return phone;
    }

    public String getBday() {
        return bday;
    }

    public boolean hasAddress() {
        return addressesMap != null && !addressesMap.isEmpty();
    }

    /**
     * Returns a new list, so callers can change it without touching the map. It expects
     * refreshCustomerFromJson to have run, since the map is null before that.
     */
    public List<GBCustomerAddress> getAllAddresses(){
        return new ArrayList<GBCustomerAddress>(addressesMap.values());
    }

    public GBCustomerAddress getShippingAddress(String addressId){
        return addressesMap.get(addressId);
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    /**
     * Produces {addressId: {first_name, last_name, ...}} for every stored address; street, prefix,
     * suffix, email and is_shipping are not written. Any exception while building yields an empty
     * JSONObject rather than a partial one.
     */
    public JSONObject getUserAddressesJSON(){
        try {
            JSONObject jsonAddresses = new JSONObject();
            for (GBCustomerAddress address : getAllAddresses()){
                JSONObject jsonAddress = new JSONObject();
                jsonAddress.put("first_name", address.getFirstName());
                jsonAddress.put("last_name", address.getLastName());
                jsonAddress.put("middle_name", address.getMiddleName());
                jsonAddress.put("city", address.getCity());
                jsonAddress.put("company", address.getCompany());
                jsonAddress.put("country", address.getCountry());
                jsonAddress.put("extra", address.getExtra());
                jsonAddress.put("state", address.getState());
                jsonAddress.put("vat_number", address.getVatNumber());
                jsonAddress.put("zipcode", address.getZipcode());
                jsonAddress.put("localized_address", address.getLocalizedAddress());
                jsonAddresses.put(address.getId(), jsonAddress);
            }
            return jsonAddresses;
        }
        catch (Exception e){
            return new JSONObject();
        }
    }

    public boolean isAddressValid(String addressId) {
        // False for an id that fails the string check, before the first refresh, or when the id is
        // not among the loaded addresses.
        return (Utils.isStringValid(addressId) && addressesMap != null && addressesMap.keySet().contains(addressId));
    }

    /**
     * A null part is concatenated as the text "null", so "Ana" and null give "Ana null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    /**
     * For example, bday "1990-04-07" with pPattern "dd/MM/yyyy" yields "07/04/1990". If bday fails
     * the null check, "" is returned. If parsing or formatting throws, including on a bad
     * pPattern, the error is logged and "" is returned.
     */
    public String getFormattedBday(String pPattern) {
        String ret = "";
        if (Utils.isStringNonNull(bday)) {
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(new SimpleDateFormat(CUSTOMER_BDAY_FORMAT, Locale.getDefault()).parse(bday));
                ret = new SimpleDateFormat(pPattern, Locale.getDefault()).format(c.getTime());
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to parse displayed birthday", e);
            }


        }

        return ret;
    }
}
