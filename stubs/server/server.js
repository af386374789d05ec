// Stands in for every outside server the app talks to over HTTP: the school ERP
// (MobileFunctions.<method>), AWS DynamoDB, Cognito Identity, Cognito Sync and S3 (bucket
// "eduschool"), the OTP service and the translate API, on one local port.
//
//   node server.js [--port 0] [--data school.json] [--s3dir DIR] [--log FILE] [--otp-seconds 180]
//                  [--exit-on-stdin-close] [--xmpp-data DIR (prosody's data folder: accounts are written there)]
//
// Prints one line "LISTENING <port>" on stdout when ready; all logging goes to stderr (or FILE).
// Requests may come straight (plain paths) or as an HTTP proxy would get them (absolute URI on the
// request line); AWS requests are told apart by host name, path prefix or X-Amz-Target. See README.md.
'use strict';

const http = require('http');
const fs = require('fs');
const os = require('os');
const path = require('path');

const { School } = require('./lib/school');
const { Dynamo } = require('./lib/dynamo');
const { Identity, Sync } = require('./lib/cognito');
const { S3 } = require('./lib/s3');
const { Otp } = require('./lib/otp');
const { translate } = require('./lib/translate');
const { methods } = require('./lib/erp');

const ERP_PREFIX = '/api/method/erpnext.edusense.MobileFunctions.';
const BUCKET = 'eduschool';

function parseArgs(argv) {
    const opts = {
        port: 0, data: path.join(__dirname, 'school.json'), s3dir: null, log: null, otpSeconds: 180, exitOnStdinClose: false
    };
    for (let i = 0; i < argv.length; i++) {
        const a = argv[i];
        if (a === '--port') opts.port = Number(argv[++i]);
        else if (a === '--data') opts.data = argv[++i];
        else if (a === '--s3dir') opts.s3dir = argv[++i];
        else if (a === '--log') opts.log = argv[++i];
        else if (a === '--otp-seconds') opts.otpSeconds = Number(argv[++i]);
        else if (a === '--exit-on-stdin-close') opts.exitOnStdinClose = true;
        else if (a === '--xmpp-data') opts.xmppData = argv[++i];
        else throw new Error('unknown option ' + a);
    }
    return opts;
}

function sendJson(res, status, body, contentType) {
    const text = JSON.stringify(body);
    res.writeHead(status, { 'Content-Type': contentType || 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
    res.end(text);
}

function readBody(req) {
    return new Promise((resolve, reject) => {
        const chunks = [];
        req.on('data', c => chunks.push(c));
        req.on('end', () => resolve(Buffer.concat(chunks)));
        req.on('error', reject);
    });
}

function parseJson(buf) {
    const text = buf.toString('utf8').trim();
    return text ? JSON.parse(text) : {};
}

// The ERP's request JSON: the form field "data" (ApiCall.postMethod), a JSON body, or the query.
function erpData(req, body, query) {
    const type = (req.headers['content-type'] || '').toLowerCase();
    let text = null;
    if (type.indexOf('application/x-www-form-urlencoded') >= 0) {
        text = new URLSearchParams(body.toString('utf8')).get('data');
    } else if (type.indexOf('json') >= 0) {
        text = body.toString('utf8');
    } else if (query.has('data')) {
        text = query.get('data');
    } else if (body.length) {
        const form = new URLSearchParams(body.toString('utf8'));
        text = form.has('data') ? form.get('data') : body.toString('utf8');
    }
    if (text === null || text.trim() === '') {
        const obj = {};
        for (const [k, v] of query) obj[k] = v;
        return obj;
    }
    return JSON.parse(text);
}

async function main() {
    const opts = parseArgs(process.argv.slice(2));
    const logStream = opts.log ? fs.createWriteStream(opts.log, { flags: 'a' }) : null;
    const log = text => {
        const line = new Date().toISOString() + ' ' + text + '\n';
        if (logStream) logStream.write(line); else process.stderr.write(line);
    };

    const startedAt = Date.now();
    const school = new School(opts.data);
    const s3dir = opts.s3dir || fs.mkdtempSync(path.join(os.tmpdir(), 'edusense-s3-'));
    const removeS3dir = () => { if (!opts.s3dir) fs.rmSync(s3dir, { recursive: true, force: true }); };
    const dynamo = new Dynamo(log);
    const identity = new Identity(log);
    const sync = new Sync(log);
    const s3 = new S3(s3dir, log);
    const otp = new Otp(log, opts.otpSeconds);
    const ctx = { school, identity, sync, dynamo, s3, log, startedAt, state: {}, xmppData: opts.xmppData };

    await dynamo.start();
    const items = school.dynamoItems(startedAt);
    for (const table of Object.keys(items)) {
        for (const item of items[table]) await dynamo.put(table, item);
    }
    const files = school.files();
    for (const key of Object.keys(files)) s3.putText(BUCKET, key, files[key], 'text/plain');
    log('school ' + school.school.schoolId + ' from ' + opts.data + '; dynalite on 127.0.0.1:' + dynamo.port + '; S3 folder ' + s3dir);

    async function handle(req, res) {
        const body = await readBody(req);
        let host = (req.headers.host || '').toLowerCase();
        let target = req.url;
        if (/^https?:\/\//i.test(target)) {
            const abs = new URL(target);
            host = abs.host.toLowerCase();
            target = abs.pathname + abs.search;
        }
        const hostname = host.replace(/:\d+$/, '');
        const u = new URL(target, 'http://local');
        const p = u.pathname;
        const amzTarget = req.headers['x-amz-target'] || '';
        log(req.method + ' ' + (hostname && !/^(127\.|localhost)/.test(hostname) ? hostname : '') + target.substring(0, 160) +
            (amzTarget ? ' [' + amzTarget + ']' : ''));

        // --- AWS, by host name (proxy form) ---
        if (/^dynamodb\./.test(hostname)) return dynamo.forward(req, body, res);
        if (/^cognito-identity\./.test(hostname)) return identityReply(amzTarget, body, res);
        if (/^cognito-sync\./.test(hostname)) return syncReply(req.method, target, body, res);
        const vhost = /^(.+)\.s3[.-]([a-z0-9-]+\.)?amazonaws\.com$/.exec(hostname);
        if (vhost) return s3.handle(req, res, body, vhost[1], decodeURIComponent(p.substring(1)), u.searchParams);
        if (/^s3[.-]([a-z0-9-]+\.)?amazonaws\.com$/.test(hostname)) return s3Path(p, req, res, body, u.searchParams);

        // --- AWS, by path prefix or X-Amz-Target (endpoint form) ---
        if (p === '/dynamodb' || p.indexOf('/dynamodb/') === 0 || /^DynamoDB_\d+\./.test(amzTarget)) {
            return dynamo.forward(req, body, res);
        }
        if (p === '/cognito-identity' || p.indexOf('/cognito-identity/') === 0 || /^AWSCognitoIdentityService\./.test(amzTarget)) {
            return identityReply(amzTarget, body, res);
        }
        if (p.indexOf('/cognito-sync/') === 0) return syncReply(req.method, target.substring('/cognito-sync'.length), body, res);
        if (p.indexOf('/identitypools/') === 0) return syncReply(req.method, target, body, res);
        if (p.indexOf('/s3/') === 0) return s3Path(p.substring(3), req, res, body, u.searchParams);
        if (p.indexOf('/' + BUCKET + '/') === 0) return s3Path(p, req, res, body, u.searchParams);

        // --- ERP ---
        if (p.indexOf(ERP_PREFIX) === 0) return erpReply(p.substring(ERP_PREFIX.length), req, body, u.searchParams, res);

        // --- OTP ---
        if (p === '/otp/generate' && req.method === 'POST') return sendJson(res, ...otp.generate(parseJson(body)));
        if (p === '/otp/verify' && req.method === 'POST') return sendJson(res, ...otp.verify(parseJson(body)));
        if (p === '/otp/last') {
            const e = otp.last(u.searchParams.get('phone'));
            if (!e || Date.now() > e.expires) {
                res.writeHead(404, { 'Content-Type': 'text/plain' });
                return res.end('no code\n');
            }
            res.writeHead(200, { 'Content-Type': 'text/plain' });
            return res.end(e.code);
        }

        // --- Translate ---
        if (p === '/language/translate/v2') {
            const params = new URLSearchParams(u.searchParams);
            if (body.length && /x-www-form-urlencoded/.test(req.headers['content-type'] || '')) {
                for (const [k, v] of new URLSearchParams(body.toString('utf8'))) params.append(k, v);
            }
            return sendJson(res, ...translate(params));
        }

        log('  not served: ' + req.method + ' ' + req.url);
        return sendJson(res, 404, { message: 'not served by the stubs server: ' + req.method + ' ' + req.url });
    }

    function identityReply(amzTarget, body, res) {
        const [status, reply] = identity.handle(amzTarget, parseJson(body));
        if (status !== 200) log('  cognito-identity ' + amzTarget + ': ' + reply.__type);
        const text = JSON.stringify(reply);
        const headers = { 'Content-Type': 'application/x-amz-json-1.1', 'Content-Length': Buffer.byteLength(text) };
        if (status !== 200) headers['x-amzn-ErrorType'] = reply.__type;
        res.writeHead(status, headers);
        res.end(text);
    }

    function syncReply(method, target, body, res) {
        const [status, reply] = sync.handle(method, target, method === 'POST' ? parseJson(body) : null);
        return sendJson(res, status, reply);
    }

    // "/<bucket>/<key>" (path-style S3)
    function s3Path(p, req, res, body, query) {
        const m = /^\/([^/]+)\/?(.*)$/.exec(p);
        if (!m) return s3.handle(req, res, body, null, null, query);
        return s3.handle(req, res, body, m[1], decodeURIComponent(m[2]), query);
    }

    function erpReply(method, req, body, query, res) {
        const handler = Object.prototype.hasOwnProperty.call(methods, method) ? methods[method] : null;
        if (!handler) {
            log('  ERP method not served: ' + method);
            return sendJson(res, 404, { msgType: 'false', function: method, msg: 'method not served by the stubs server' });
        }
        const data = erpData(req, body, query);
        return Promise.resolve(handler(data, ctx)).then(reply => sendJson(res, 200, reply));
    }

    const server = http.createServer((req, res) => {
        handle(req, res).catch(e => {
            log('  error: ' + (e && e.stack || e));
            if (!res.headersSent) sendJson(res, 500, { msgType: 'false', msg: String(e && e.message || e) });
            else res.end();
        });
    });
    server.on('clientError', (e, socket) => socket.destroy());
    await new Promise((resolve, reject) => {
        server.once('error', reject);
        server.listen(opts.port, '127.0.0.1', resolve);
    });
    const port = server.address().port;
    log('listening on http://127.0.0.1:' + port);
    process.stdout.write('LISTENING ' + port + '\n');

    let stopping = false;
    const stop = () => {
        if (stopping) return;
        stopping = true;
        log('stopping');
        server.close();
        const exit = () => {
            removeS3dir();
            process.exit(0);
        };
        dynamo.stop().then(exit, exit);
        setTimeout(exit, 2000).unref();
    };
    process.on('SIGTERM', stop);
    process.on('SIGINT', stop);
    if (opts.exitOnStdinClose) {
        process.stdin.on('end', stop);
        process.stdin.on('error', stop);
        process.stdin.resume();
    }
}

main().catch(e => {
    process.stderr.write('stubs server failed to start: ' + (e && e.stack || e) + '\n');
    process.exit(1);
});
