// Stands in for Amazon S3: PUT, GET (with Range), HEAD and DELETE of objects, each kept as a plain
// file under one folder per bucket (bucket "eduschool" is the app's). Bodies the SDK sends as
// aws-chunked (SigV4 streaming) are decoded.
'use strict';

const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

function xmlError(res, status, code, message, key) {
    res.writeHead(status, { 'Content-Type': 'application/xml' });
    res.end('<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>' + code + '</Code><Message>' + message +
        '</Message>' + (key ? '<Key>' + key.replace(/[<>&]/g, '') + '</Key>' : '') + '<RequestId>stub</RequestId></Error>');
}

// aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;chunk-signature=...\r\n\r\n".
function decodeChunked(buf) {
    const out = [];
    let pos = 0;
    while (pos < buf.length) {
        const eol = buf.indexOf('\r\n', pos);
        if (eol < 0) break;
        const size = parseInt(buf.slice(pos, eol).toString('latin1').split(';')[0], 16);
        if (!(size > 0)) break;
        out.push(buf.slice(eol + 2, eol + 2 + size));
        pos = eol + 2 + size + 2;
    }
    return Buffer.concat(out);
}

class S3 {
    constructor(dir, log) {
        this.dir = dir;
        this.log = log;
        this.meta = new Map();   // bucket/key -> {contentType}
    }

    file(bucket, key) {
        const base = path.resolve(this.dir, bucket);
        const f = path.resolve(base, key);
        if (!key || !f.startsWith(base + path.sep)) return null;
        return f;
    }

    putText(bucket, key, text, contentType) {
        const f = this.file(bucket, key);
        fs.mkdirSync(path.dirname(f), { recursive: true });
        fs.writeFileSync(f, text);
        this.meta.set(bucket + '/' + key, { contentType: contentType || 'application/octet-stream' });
    }

    // bucket and key already taken from the host name or path; query: URLSearchParams.
    handle(req, res, body, bucket, key, query) {
        if (!bucket) return xmlError(res, 400, 'InvalidRequest', 'No bucket.');
        if (!key) {
            if (req.method === 'GET' && query.has('location')) {
                res.writeHead(200, { 'Content-Type': 'application/xml' });
                return res.end('<?xml version="1.0" encoding="UTF-8"?>\n<LocationConstraint xmlns="http://s3.amazonaws.com/doc/2006-03-01/"/>');
            }
            if (req.method === 'HEAD') {
                res.writeHead(200);
                return res.end();
            }
            return xmlError(res, 501, 'NotImplemented', 'Bucket operations are not served here.');
        }
        const f = this.file(bucket, key);
        if (!f) return xmlError(res, 400, 'InvalidRequest', 'Bad key.', key);
        if (req.method === 'PUT') {
            if (query.has('uploadId') || query.has('partNumber')) {
                return xmlError(res, 501, 'NotImplemented', 'Multipart upload is not served here.', key);
            }
            const sha = req.headers['x-amz-content-sha256'] || '';
            const data = (sha.indexOf('STREAMING-') === 0 || /aws-chunked/.test(req.headers['content-encoding'] || ''))
                ? decodeChunked(body) : body;
            fs.mkdirSync(path.dirname(f), { recursive: true });
            fs.writeFileSync(f, data);
            this.meta.set(bucket + '/' + key, { contentType: req.headers['content-type'] || 'application/octet-stream' });
            const etag = '"' + crypto.createHash('md5').update(data).digest('hex') + '"';
            this.log('s3 put ' + bucket + '/' + key + ' (' + data.length + ' bytes)');
            res.writeHead(200, { ETag: etag, 'Content-Length': 0 });
            return res.end();
        }
        if (req.method === 'GET' || req.method === 'HEAD') {
            if (!fs.existsSync(f) || !fs.statSync(f).isFile()) {
                if (req.method === 'HEAD') {
                    res.writeHead(404);
                    return res.end();
                }
                return xmlError(res, 404, 'NoSuchKey', 'The specified key does not exist.', key);
            }
            const data = fs.readFileSync(f);
            const stat = fs.statSync(f);
            const meta = this.meta.get(bucket + '/' + key) || {};
            const headers = {
                'Content-Type': meta.contentType || 'application/octet-stream',
                'ETag': '"' + crypto.createHash('md5').update(data).digest('hex') + '"',
                'Last-Modified': stat.mtime.toUTCString(),
                'Accept-Ranges': 'bytes'
            };
            let status = 200, part = data;
            const range = /^bytes=(\d*)-(\d*)$/.exec(req.headers.range || '');
            if (range && (range[1] || range[2])) {
                let start, end;
                if (range[1]) {
                    start = Number(range[1]);
                    end = range[2] ? Math.min(Number(range[2]), data.length - 1) : data.length - 1;
                } else {
                    start = Math.max(0, data.length - Number(range[2]));
                    end = data.length - 1;
                }
                if (start >= data.length || start > end) {
                    res.writeHead(416, { 'Content-Range': 'bytes */' + data.length });
                    return res.end();
                }
                status = 206;
                part = data.slice(start, end + 1);
                headers['Content-Range'] = 'bytes ' + start + '-' + end + '/' + data.length;
            }
            headers['Content-Length'] = part.length;
            res.writeHead(status, headers);
            return res.end(req.method === 'HEAD' ? undefined : part);
        }
        if (req.method === 'DELETE') {
            if (fs.existsSync(f)) fs.unlinkSync(f);
            this.meta.delete(bucket + '/' + key);
            res.writeHead(204);
            return res.end();
        }
        return xmlError(res, 405, 'MethodNotAllowed', 'Method not allowed.', key);
    }
}

module.exports = { S3 };
