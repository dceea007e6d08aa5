package com.lorlator.tx.catalog.importer.contentpackage;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.callback.ImportCallback;
import com.lorlator.net.PackageFile;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.txserver.TransactionContextImpl;
import com.lorlator.view.MessagePage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Imports the content package posted as the request's body (its name in the parameter {@code fileName}) into the
 * course version that the parameters name, through {@link ContentPackageImporter}; parameters {@code learner} (y/n),
 * {@code parentPath} and {@code ajax} (y/n) are handed on. Shows the title of what was imported.
 */
@RequiredPermission(Permission.MODULE_EDITOR)
public class ImportContentPackage implements Transaction, ImportCallback {

    @Override
    public void execute(TransactionContext tx) throws Exception {
        String name = tx.getStringParameter("fileName");
        File file = File.createTempFile("package", name == null ? ".zip" : "-" + new File(name).getName());
        TransactionContextImpl.addTempFileToSession(tx.getRequest().getSession(), file);
        Files.copy(tx.getRequest().getInputStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentPackageImporter.importPackage(tx, new PackageFile(name == null ? file.getName() : name, file),
                tx.getYnParameter("learner", false), this, tx.getStringParameter("parentPath"), tx.getYnParameter("ajax", false));
    }

    @Override
    public String getKey() {
        return ImportContentPackage.class.getSimpleName();
    }

    @Override
    public void onImported(TransactionContext tx, String title) {
        tx.setView(MessagePage.create(title, true).withMessage(tx.getBundle().resolve("message.contentImported")));
    }
}
