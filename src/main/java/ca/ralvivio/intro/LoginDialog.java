/*
 * Asks for a user name and a password, and stays open until DossierHibernatePlugin.login accepts
 * them or the user quits. On acceptance the values are stored before the dialog closes with OK, so
 * getUser and getPassword are read after open returns. The quit button closes with CANCEL and
 * leaves both values null.
 */
package ca.ralvivio.intro;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;

/**
 * The login: a user name and a password checked against the User table. A refused login says so
 * and asks again; Cancel quits.
 */
public class LoginDialog extends Dialog {

    private Text txtUser;

    private Text txtPassword;

    private String user;

    private String password;

    public LoginDialog(Shell parentShell) {
        super(parentShell);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Fmedx - Connexion");
    }

    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        new Label(area, SWT.NONE).setText("Utilisateur :");
        txtUser = new Text(area, SWT.BORDER);
        txtUser.setLayoutData(new GridData(200, SWT.DEFAULT));
        new Label(area, SWT.NONE).setText("Mot de passe :");
        txtPassword = new Text(area, SWT.BORDER | SWT.PASSWORD);
        txtPassword.setLayoutData(new GridData(200, SWT.DEFAULT));
        return area;
    }

    protected void okPressed() {
        // The check receives the raw texts. The stored user is trimmed, while the password is kept
        // exactly as typed.
        if (DossierHibernatePlugin.login(txtUser.getText(), txtPassword.getText())) {
            user = txtUser.getText().trim();
            password = txtPassword.getText();
            // Only this call closes the dialog with OK.
            super.okPressed();
        } else {
            MessageDialog.openError(getShell(), "Connexion refusée",
                    "Utilisateur ou mot de passe invalide.");
            // On refusal the dialog stays open, the password is cleared and gets the focus, and
            // the user name is kept.
            txtPassword.setText("");
            txtPassword.setFocus();
        }
    }

    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "Connexion", true);
        // Quitter uses the cancel id, so it closes the dialog without any check and open returns
        // CANCEL.
        createButton(parent, IDialogConstants.CANCEL_ID, "Quitter", false);
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
