/*
 * Stand-in for the media editor plugin's main class; only its type is used.
 */
package br.com.seldevex.editor_midia;

public class GeEditorMidiaPlugin {
}
