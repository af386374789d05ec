// Stands in for the chat server's account administration: writes a user's XMPP account (the jId
// and jPassword the ERP puts in edusenseNote) into the data folder of the local prosody
// (stubs/xmpp), in prosody's own file format, so the app can log in with them.
'use strict';
const fs = require('fs');
const path = require('path');

// prosody's file store escapes each non-alphanumeric character of the host as %xx
function escape(name) {
    return name.replace(/[^a-zA-Z0-9]/g, c => '%' + c.charCodeAt(0).toString(16).padStart(2, '0'));
}

function writeAccount(dataDir, domain, user, password) {
    const dir = path.join(dataDir, escape(domain), 'accounts');
    fs.mkdirSync(dir, { recursive: true });
    fs.writeFileSync(path.join(dir, escape(user) + '.dat'),
        'return {\n\t["password"] = ' + JSON.stringify(password) + ';\n};\n');
}

module.exports = { writeAccount };
