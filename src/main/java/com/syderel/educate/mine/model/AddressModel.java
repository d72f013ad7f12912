/*
 * Holds the user's delivery address list as Gson parses it: one data object wrapping Address
 * entries. Each Address has an id, contact name, phone, a default flag kept as text, and an
 * AddressName object. AddressName splits the address into province, city, district and street
 * objects, each wrapping one name. Nothing here joins the parts or interprets the flag, and the
 * getters return the parsed objects unchanged.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the delivery address list response (data).
 */
public class AddressModel implements Serializable {
    private static final long serialVersionUID = -7532576147106933039L;

    /**
     * Unlike the other reply models, this one has no code field. A reply without data leaves this
     * field null.
     */
    @Expose
    private AddressData data;

    public AddressData getData() {
        return data;
    }

    /**
     * The data object: the user's addresses.
     */
    public static class AddressData implements Serializable {
        private static final long serialVersionUID = 1844912398745491026L;

        /**
         * Empty, not null, when the key is missing, because the initializer runs through the
         * implicit no-arg constructor that Gson uses.
         */
        @Expose
        private List<Address> addresses = new ArrayList<Address>();

        public List<Address> getAddresses() {
            return addresses;
        }

        /**
         * One delivery address; put in Intent extras, hence Serializable.
         */
        public static class Address implements Serializable {
            private static final long serialVersionUID = 7015487465962861647L;

            @Expose
            private String addressId;
            /**
             * Holds an object, not text. By contrast, AddressDefault.addressName is a single
             * string.
             */
            @Expose
            private AddressName addressName;
            /**
             * Kept as the raw string. Testing it needs equals against the exact value the server
             * sends, which this class does not define.
             */
            @Expose
            private String isDefault;
            @Expose
            private String phone;
            @Expose
            private String username;

            public String getAddressId() {
                return addressId;
            }

            public AddressName getAddressName() {
                return addressName;
            }

            public String getIsDefault() {
                return isDefault;
            }

            public String getPhone() {
                return phone;
            }

            public String getUsername() {
                return username;
            }

            /**
             * The address split into province, city, district and street.
             */
            public static class AddressName implements Serializable {
                private static final long serialVersionUID = 2238124174378465161L;

                @Expose
                private Province province;
                @Expose
                private City city;
                @Expose
                private District district;
                /**
                 * Street resolves in this package, since it is neither nested here nor imported.
                 * Serializing an address serializes it too, so it has to be Serializable.
                 */
                @Expose
                private Street street;

                public Province getProvince() {
                    return province;
                }

                public City getCity() {
                    return city;
                }

                public District getDistrict() {
                    return district;
                }

                public Street getStreet() {
                    return street;
                }

                /**
                 * Province of the address.
                 */
                public static class Province implements Serializable {
                    private static final long serialVersionUID = -3288622831780144968L;

                    /**
                     * Each level may be null when its key is absent, so building the full text,
                     * such as province plus city, needs a null check at each level.
                     */
                    @Expose
                    private String provinceName;

                    public String getProvinceName() {
                        return provinceName;
                    }
                }

                /**
                 * City of the address.
                 */
                public static class City implements Serializable {
                    private static final long serialVersionUID = 606225584665074405L;

                    @Expose
                    private String cityName;

                    public String getCityName() {
                        return cityName;
                    }
                }

                /**
                 * District of the address.
                 */
                public static class District implements Serializable {
                    private static final long serialVersionUID = 1950647733307788420L;

                    @Expose
                    private String districtName;

                    public String getDistrictName() {
                        return districtName;
                    }
                }
            }
        }
    }
}
