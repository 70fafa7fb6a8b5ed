/*
 * Editor input for statistics, opened in StatistiqueEditor rather than the form editor. A single
 * instance is cached once getConnexionOk succeeds, and setInputData gives it its table name,
 * report entry and layout weights.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.fmedx.Messages;

import org.eclipse.ui.IEditorInput;

/**
 * Classe qui maintient l'entrée de l'éditeur FMC - Statisiques
 */
public class StatistiqueEi extends EditorInput {

  private final static String STAT = Messages.getString("StatistiqueEi.STAT");
  private final static String RAPPORT = Messages.getString("StatistiqueEi.RAPPORT");

  private static StatistiqueEi ObjInput = null;

  /**
   * Returns the cached input when there is one; a failed connection check returns null and leaves
   * nothing cached.
   */
  public static IEditorInput getInput() {
    if ( ObjInput != null ) {
      return ObjInput;
    }
    if ( !getConnexionOk() ) {
      return null;
    }
    ObjInput = new StatistiqueEi();
    ObjInput.setInputData();
    return ObjInput;
  }

  /**
   * Works on the static ObjInput, so it must run after getInput has assigned it.
   */
  public void setInputData() {
    ObjInput.setTableName("statistiques"); //$NON-NLS-1$
    ObjInput.setEditorId("ca.ralvivio.fmedx.editor.StatistiqueEditor"); //$NON-NLS-1$
    ObjInput.setToolTipText(STAT);
    ObjInput.setName(STAT);
    ObjInput.setReadOnly(false);
    ObjInput.setSetWeights(new int[] { 30, 70 });
    ObjInput.setJReports(new String[1]);
    ObjInput.setJReports(0, RAPPORT + "listeStatistiques");
    ObjInput.setTypeEditor(0);
    ObjInput.setNombreColonne(1);
    ObjInput.setLoadAll(true);
  }
}
