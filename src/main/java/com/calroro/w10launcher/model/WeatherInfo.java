/*
 * A read-only holder that Util.RetriveWeatherInfo fills by Gson, matching JSON keys to these field
 * names exactly, odd spellings included.
 */
package com.calroro.w10launcher.model;

/**
 * The last weather report: the temperature in Kelvin as text, and an OpenWeatherMap-style icon
 * code such as "10n".
 */
public class WeatherInfo {
    private String temprature;
    private String location;
    private String weatherConditiongString;
    private String weatherIcon;

    public String getTemprature() {
        return temprature;
    }

    public String getLocation() {
        return location;
    }

    public String getWeatherConditiongString() {
        return weatherConditiongString;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }
}
