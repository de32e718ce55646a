-- Host database seed for the README example and the tests: one process waiting for signatures.
INSERT INTO activity_state (name) VALUES ('open.running'), ('open.not_running.not_started'), ('closed.completed');
INSERT INTO process_definition (processDefinitionId) VALUES ('contracts');
INSERT INTO process (id, name, definition_id) VALUES ('proc_1', 'Contract 1', 'contracts');
INSERT INTO activity (id, definition_id, state, process_id) VALUES
    ('act_1', 'waitForSignature', 'open.running', 'proc_1'),
    ('act_2', 'waitForSignature', 'open.not_running.not_started', 'proc_1'),
    ('act_3', 'waitForSignature', 'closed.completed', 'proc_1');
INSERT INTO process_variable (process_id, var_name, var_value) VALUES
    ('proc_1', 'autentiDocId', ''),
    ('proc_1', 'signerEmails', 'anna@example.com;jan@example.com'),
    ('proc_1', 'documentStatus', ''),
    ('proc_1', 'signerStatuses', ''),
    ('proc_1', 'rejectionComments', ''),
    ('proc_1', 'signerEmailsOut', ''),
    ('proc_1', 'autentiDocIdsOut', '');
INSERT INTO document_class (id, name) VALUES (1, 'Contracts'), (2, 'SignedContracts');
INSERT INTO document_class_index (id, name, class_id) VALUES (1, 'autentiId', 1), (2, 'autentiId', 2);
INSERT INTO document (id, class_id) VALUES (1, 1), (2, 1);
INSERT INTO file (id, file_name, full_path, version, document_id) VALUES
    (1, 'contract.pdf', 'stubs/example/contract.pdf', 1, 1),
    (2, 'notes.txt', 'stubs/example/notes.txt', 1, 2);
UPDATE document SET file_id = id;
INSERT INTO document_process (document_id, process_id) VALUES (1, 'proc_1'), (2, 'proc_1');
