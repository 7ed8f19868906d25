/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package zennotix;

public class BaseClass {
}
