package com.calnotro.twincitynissan.utils;

/**
 * Form validation holder; AppointmentFragment only declares a field of this type.
 */
public class Validate {
}
