/*
 * Holds a phone number and its provider label, both set once in the constructor and only read.
 */
package com.dorrovel.app.entity;

public class Phone
{
    private String _number;
    private String _provider;

    public Phone(String number, String provider)
    {
        _number = number;
        _provider = provider;
    }

    public String getNumber()
    {
        return _number;
    }

    public String getProvider()
    {
        return _provider;
    }
}
