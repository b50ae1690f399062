/*
 * Abstract generic type bound to Result that declares no members.
 */
package app.playservices;

public abstract class BaseResult<R extends Result>
{

}
