/*
 * Stand-in for the platform's mobile form plug-in.
 */
package kd.bos.form.plugin;

public abstract class AbstractMobFormPlugin extends AbstractFormPlugin {
}
