/*
 * Declares an empty class with no fields or methods.
 */
package com.calnotro.twincitynissan.model;

public class OperationDescriptionModel {

}
