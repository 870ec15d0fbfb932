package app.resources.text.util;

/**
 * 同 app.resources.TextConcat
 */
public class TextConcat extends app.resources.TextConcat {
}
